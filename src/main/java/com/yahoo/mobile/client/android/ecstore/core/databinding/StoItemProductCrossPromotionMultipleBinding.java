/*
 * Binds a layout whose root is a RecyclerView and that exposes no child views: inflate creates the
 * tree, and bind only casts the root and wraps it, so getRoot is the sole way to reach the view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductCrossPromotionMultipleBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private StoItemProductCrossPromotionMultipleBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductCrossPromotionMultipleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductCrossPromotionMultipleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the root is added to it by hand after
    // inflating with attachment off.
    View root = inflater.inflate(R.layout.sto_item_product_cross_promotion_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductCrossPromotionMultipleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    return new StoItemProductCrossPromotionMultipleBinding((RecyclerView) rootView);
  }
}
