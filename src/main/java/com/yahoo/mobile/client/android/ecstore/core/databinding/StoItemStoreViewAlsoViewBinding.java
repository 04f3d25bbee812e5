/*
 * Binds the collection button, three product images and store name of the
 * sto_item_store_view_also_view layout, whose root must be a LinearLayout. The inflate overloads
 * create the view detached, optionally add it to a parent, and pass it to bind. bind resolves the
 * five children by ID in order and builds the binding only when all exist; otherwise it throws
 * with the resource name of the first ID it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemStoreViewAlsoViewBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, matching the cast performed in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddStoreCollectionButton addStoreCollectionButton;

  @NonNull
  public final ECSuperImageView productImage1;

  @NonNull
  public final ECSuperImageView productImage2;

  @NonNull
  public final ECSuperImageView productImage3;

  @NonNull
  public final TextView storeName;

  private StoItemStoreViewAlsoViewBinding(@NonNull LinearLayout rootView,
      @NonNull AddStoreCollectionButton addStoreCollectionButton,
      @NonNull ECSuperImageView productImage1, @NonNull ECSuperImageView productImage2,
      @NonNull ECSuperImageView productImage3, @NonNull TextView storeName) {
    this.rootView = rootView;
    this.addStoreCollectionButton = addStoreCollectionButton;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.storeName = storeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreViewAlsoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreViewAlsoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes layout params.
    // The add below is explicit and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_store_view_also_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreViewAlsoViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing one can be reported.
    int id;
    missingId: {
      // The button is looked up first, so if it and store_name are both absent, the message names
      // add_store_collection_button.
      id = R.id.add_store_collection_button;
      AddStoreCollectionButton addStoreCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (addStoreCollectionButton == null) {
        break missingId;
      }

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

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, after all five lookups have
      // already succeeded.
      return new StoItemStoreViewAlsoViewBinding((LinearLayout) rootView, addStoreCollectionButton,
          productImage1, productImage2, productImage3, storeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
