/*
 * Binds the container of the primary product, a FrameLayout root that wraps the info layout. bind
 * finds that one child, binds it as YmncSimilarProductsPrimaryProductInfoBinding and keeps only
 * the nested binding. Callers reach the image, title, price and checkbox through
 * ymncPrimaryProductInfo. It sits between the primary product binding above and the info binding
 * below.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_similar_products_primary_product_container.
 */
public final class YmncSimilarProductsPrimaryProductContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested binding, not the info view; the nested getRoot gives the ConstraintLayout
   * itself.
   */
  @NonNull
  public final YmncSimilarProductsPrimaryProductInfoBinding ymncPrimaryProductInfo;

  private YmncSimilarProductsPrimaryProductContainerBinding(@NonNull FrameLayout rootView, @NonNull YmncSimilarProductsPrimaryProductInfoBinding ymncPrimaryProductInfo) {
    this.rootView = rootView;
    this.ymncPrimaryProductInfo = ymncPrimaryProductInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ymnc_similar_products_primary_product_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductContainerBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_primary_product_info;
      View ymncPrimaryProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductInfo == null) {
        // With the info view absent, the break leaves id at ymnc_primary_product_info, the only id
        // this method can report.
        break missingId;
      }
      // A missing image, title, price or checkbox throws from this nested bind with that view's
      // id.
      YmncSimilarProductsPrimaryProductInfoBinding binding_ymncPrimaryProductInfo = YmncSimilarProductsPrimaryProductInfoBinding.bind(ymncPrimaryProductInfo);

      // The root must be a FrameLayout for this cast.
      return new YmncSimilarProductsPrimaryProductContainerBinding((FrameLayout) rootView, binding_ymncPrimaryProductInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
