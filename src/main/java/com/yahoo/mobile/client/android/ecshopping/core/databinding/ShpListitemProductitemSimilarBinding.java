/*
 * Binds the similar-product list item layout, where the RelativeLayout root itself serves as the
 * content view and holds an ECSuperImageView image plus price and title text views. inflate builds
 * the tree and passes it to bind. bind takes the content view from the root, looks up the other
 * three by id, and returns a binding only if all of them are found; otherwise it throws with the
 * missing view's name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemProductitemSimilarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout listitemProductlistContent;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final TextView listitemProductlistPrice;

  @NonNull
  public final TextView listitemProductlistTitle;

  private ShpListitemProductitemSimilarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listitemProductlistContent,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull TextView listitemProductlistPrice, @NonNull TextView listitemProductlistTitle) {
    this.rootView = rootView;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistTitle = listitemProductlistTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemSimilarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemSimilarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_similar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemSimilarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // The content view is the root itself rather than a lookup by id, so no id is checked for
      // it. This cast throws ClassCastException before any lookup if the root is not a
      // RelativeLayout.
      RelativeLayout listitemProductlistContent = (RelativeLayout) rootView;

      // Only the image, price and title are searched for, in that order. If the price and title
      // are both absent, id holds R.id.listitem_productlist_price at the break.
      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price;
      TextView listitemProductlistPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      // Casting rootView again yields the same RelativeLayout as listitemProductlistContent.
      return new ShpListitemProductitemSimilarBinding((RelativeLayout) rootView,
          listitemProductlistContent, listitemProductlistImage, listitemProductlistPrice,
          listitemProductlistTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
