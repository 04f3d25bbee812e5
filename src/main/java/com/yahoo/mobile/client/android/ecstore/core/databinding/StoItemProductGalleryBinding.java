/*
 * Wraps a layout whose root is a ProductGalleryLayout: inflate builds it, and bind casts that root
 * and stores the same object twice, as rootView and as productGalleryLayout, so both point at one
 * view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout;

public final class StoItemProductGalleryBinding implements ViewBinding {
  @NonNull
  private final ProductGalleryLayout rootView;

  /**
   * Same instance as rootView, not a child of it; this binding does no child lookup.
   */
  @NonNull
  public final ProductGalleryLayout productGalleryLayout;

  private StoItemProductGalleryBinding(@NonNull ProductGalleryLayout rootView,
      @NonNull ProductGalleryLayout productGalleryLayout) {
    this.rootView = rootView;
    this.productGalleryLayout = productGalleryLayout;
  }

  @Override
  @NonNull
  public ProductGalleryLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent adds the root to parent afterward and so needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_product_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductGalleryBinding bind(@NonNull View rootView) {
    // The explicit check names rootView in the exception; without it, casting null would succeed
    // and put null into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ProductGalleryLayout productGalleryLayout = (ProductGalleryLayout) rootView;

    return new StoItemProductGalleryBinding((ProductGalleryLayout) rootView, productGalleryLayout);
  }
}
