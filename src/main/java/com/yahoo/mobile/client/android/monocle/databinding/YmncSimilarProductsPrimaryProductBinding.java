/*
 * Binds the primary product block, a FrameLayout root with one required child, the product
 * container. bind finds that child and binds it as
 * YmncSimilarProductsPrimaryProductContainerBinding, so the container and its info layout are
 * bound at the same time. The header binding calls this bind for its included block.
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
 * Handles for ymnc_similar_products_primary_product.
 */
public final class YmncSimilarProductsPrimaryProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final YmncSimilarProductsPrimaryProductContainerBinding ymncPrimaryProductContainer;

  private YmncSimilarProductsPrimaryProductBinding(@NonNull FrameLayout rootView, @NonNull YmncSimilarProductsPrimaryProductContainerBinding ymncPrimaryProductContainer) {
    this.rootView = rootView;
    this.ymncPrimaryProductContainer = ymncPrimaryProductContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ymnc_similar_products_primary_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_primary_product_container;
      // The child is taken as a plain View because it is passed to the nested bind and not stored;
      // that bind sets which class it must be.
      View ymncPrimaryProductContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductContainer == null) {
        break missingId;
      }
      // Failures of the nested bind, such as a missing info view, propagate from here with their
      // own NullPointerException.
      YmncSimilarProductsPrimaryProductContainerBinding binding_ymncPrimaryProductContainer = YmncSimilarProductsPrimaryProductContainerBinding.bind(ymncPrimaryProductContainer);

      // The root must be a FrameLayout or this cast throws.
      return new YmncSimilarProductsPrimaryProductBinding((FrameLayout) rootView, binding_ymncPrimaryProductContainer);
    }
    // Reached only through the break; there is a single lookup, so id still holds
    // ymnc_primary_product_container and the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
