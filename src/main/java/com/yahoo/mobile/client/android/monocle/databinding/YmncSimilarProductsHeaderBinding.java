/*
 * Binds the header of the similar products panel: a LinearLayout root with a close button, a
 * compare button and an included primary product block. bind finds each child by id and binds the
 * included block with its own binding class, which binds the container and info layouts beneath it
 * in turn. One bind of the header therefore walks the whole primary product chain, and a missing
 * view at any depth ends it with a NullPointerException naming that view.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_similar_products_header.
 */
public final class YmncSimilarProductsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ymncCloseButton;

  @NonNull
  public final MaterialButton ymncCompareButton;

  @NonNull
  public final YmncSimilarProductsPrimaryProductBinding ymncPrimaryProduct;

  private YmncSimilarProductsHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ymncCloseButton, @NonNull MaterialButton ymncCompareButton, @NonNull YmncSimilarProductsPrimaryProductBinding ymncPrimaryProduct) {
    this.rootView = rootView;
    this.ymncCloseButton = ymncCloseButton;
    this.ymncCompareButton = ymncCompareButton;
    this.ymncPrimaryProduct = ymncPrimaryProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncSimilarProductsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncSimilarProductsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ymnc_similar_products_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncSimilarProductsHeaderBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw with id still set
    // to the failed lookup; with the close button found and the compare button absent, id is
    // ymnc_compare_button at the break, and that name is reported.
    missingId: {
      id = R.id.ymnc_close_button;
      // findChildViewById is generic, so a view found under this id but of another class fails
      // here with a ClassCastException, not with the missing-view error.
      ImageButton ymncCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCloseButton == null) {
        break missingId;
      }

      id = R.id.ymnc_compare_button;
      MaterialButton ymncCompareButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCompareButton == null) {
        break missingId;
      }

      id = R.id.ymnc_primary_product;
      View ymncPrimaryProduct = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProduct == null) {
        break missingId;
      }
      // A view missing inside the included layout throws from this nested bind, with its own id,
      // before this method reports anything.
      YmncSimilarProductsPrimaryProductBinding binding_ymncPrimaryProduct = YmncSimilarProductsPrimaryProductBinding.bind(ymncPrimaryProduct);

      // The root must be a LinearLayout for this cast.
      return new YmncSimilarProductsHeaderBinding((LinearLayout) rootView, ymncCloseButton, ymncCompareButton, binding_ymncPrimaryProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
