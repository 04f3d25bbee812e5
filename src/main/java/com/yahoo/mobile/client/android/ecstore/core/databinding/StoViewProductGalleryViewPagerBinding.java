/*
 * Wraps a layout whose root is itself the product gallery view pager, with no child views to bind.
 * bind only checks and casts the root, and both inflate overloads route through it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoProductGalleryViewPager;

public final class StoViewProductGalleryViewPagerBinding implements ViewBinding {
  @NonNull
  private final StoProductGalleryViewPager rootView;

  private StoViewProductGalleryViewPagerBinding(@NonNull StoProductGalleryViewPager rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StoProductGalleryViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewProductGalleryViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewProductGalleryViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true requires a non-null parent for the add below.
    View root = inflater.inflate(R.layout.sto_view_product_gallery_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewProductGalleryViewPagerBinding bind(@NonNull View rootView) {
    // With no children to look up, this is the only check, and the message carries the parameter
    // name instead of a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException.
    return new StoViewProductGalleryViewPagerBinding((StoProductGalleryViewPager) rootView);
  }
}
