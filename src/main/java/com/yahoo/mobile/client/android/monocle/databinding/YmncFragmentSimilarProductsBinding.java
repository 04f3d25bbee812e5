/*
 * Gives typed access to the views of the ymnc_fragment_similar_products layout under a
 * LinearLayout root: a header container wrapped in a YmncSimilarProductsHeaderBinding, and a
 * RecyclerView. The inflate overloads build the tree and defer to bind. bind looks up the header
 * first, wraps it, then finds the list. Only when both are present does it return an instance.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_fragment_similar_products.
 */
public final class YmncFragmentSimilarProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the child under ymnc_header_container; the header's own children
   * are checked in YmncSimilarProductsHeaderBinding.bind.
   */
  @NonNull
  public final YmncSimilarProductsHeaderBinding ymncHeaderContainer;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  private YmncFragmentSimilarProductsBinding(@NonNull LinearLayout rootView, @NonNull YmncSimilarProductsHeaderBinding ymncHeaderContainer, @NonNull RecyclerView ymncRecyclerView) {
    this.rootView = rootView;
    this.ymncHeaderContainer = ymncHeaderContainer;
    this.ymncRecyclerView = ymncRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentSimilarProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentSimilarProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, as bind requires.
    View root = inflater.inflate(R.layout.ymnc_fragment_similar_products, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentSimilarProductsBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_header_container;
      View ymncHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncHeaderContainer == null) {
        break missingId;
      }
      // Runs before the list lookup, so a missing view inside the header is reported even if the
      // list is missing too.
      YmncSimilarProductsHeaderBinding binding_ymncHeaderContainer = YmncSimilarProductsHeaderBinding.bind(ymncHeaderContainer);

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new YmncFragmentSimilarProductsBinding((LinearLayout) rootView, binding_ymncHeaderContainer, ymncRecyclerView);
    }
    // With the header found but the list missing, id is R.id.ymnc_recycler_view at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
