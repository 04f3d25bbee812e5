/*
 * Binds the three product images, their matching restricted masks and the title of the
 * sto_item_store_trending_topic_card layout. Unlike the bindings that inflate detached, inflate
 * here adds the layout's views directly into the caller's parent and then binds that parent, so
 * the parent itself becomes the binding root. bind checks seven child IDs in order: three images,
 * three masks, then title. It throws with the resource name of the first ID it cannot find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemStoreTrendingTopicCardBinding implements ViewBinding {
  /**
   * Typed as plain View, with no cast in bind, because the root is whatever container the views
   * were inflated into rather than a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView productImage1;

  @NonNull
  public final ECSuperImageView productImage2;

  @NonNull
  public final ECSuperImageView productImage3;

  @NonNull
  public final ImageView restrictedMask1;

  @NonNull
  public final ImageView restrictedMask2;

  @NonNull
  public final ImageView restrictedMask3;

  @NonNull
  public final TextView title;

  private StoItemStoreTrendingTopicCardBinding(@NonNull View rootView,
      @NonNull ECSuperImageView productImage1, @NonNull ECSuperImageView productImage2,
      @NonNull ECSuperImageView productImage3, @NonNull ImageView restrictedMask1,
      @NonNull ImageView restrictedMask2, @NonNull ImageView restrictedMask3,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.restrictedMask1 = restrictedMask1;
    this.restrictedMask2 = restrictedMask2;
    this.restrictedMask3 = restrictedMask3;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no overload without a parent, because the inflated views need a container to be added to.
   */
  @NonNull
  public static StoItemStoreTrendingTopicCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks parent up front, so a null fails here with the message parent instead of inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the returned view is not kept, and the
    // children are then found by searching parent.
    inflater.inflate(R.layout.sto_item_store_trending_topic_card, parent);
    return bind(parent);
  }

  @NonNull
  public static StoItemStoreTrendingTopicCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing one can be reported.
    int id;
    // Order matters only for the report. If product_image2 and restricted_mask1 are both absent,
    // the exception names product_image2 because it is looked up first.
    missingId: {
      id = R.id.product_image1;
      ECSuperImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      id = R.id.product_image2;
      ECSuperImageView productImage2 = ViewBindings.findChildViewById(rootView, id);
      if (productImage2 == null) {
        break missingId;
      }

      id = R.id.product_image3;
      ECSuperImageView productImage3 = ViewBindings.findChildViewById(rootView, id);
      if (productImage3 == null) {
        break missingId;
      }

      id = R.id.restricted_mask1;
      ImageView restrictedMask1 = ViewBindings.findChildViewById(rootView, id);
      if (restrictedMask1 == null) {
        break missingId;
      }

      id = R.id.restricted_mask2;
      ImageView restrictedMask2 = ViewBindings.findChildViewById(rootView, id);
      if (restrictedMask2 == null) {
        break missingId;
      }

      id = R.id.restricted_mask3;
      ImageView restrictedMask3 = ViewBindings.findChildViewById(rootView, id);
      if (restrictedMask3 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StoItemStoreTrendingTopicCardBinding(rootView, productImage1, productImage2,
          productImage3, restrictedMask1, restrictedMask2, restrictedMask3, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
