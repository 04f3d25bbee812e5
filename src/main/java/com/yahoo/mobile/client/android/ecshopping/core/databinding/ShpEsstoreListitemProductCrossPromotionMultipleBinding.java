/*
 * Wraps a layout whose root is itself a RecyclerView, so the binding has no child fields and
 * getRoot returns the only view it exposes. inflate builds the tree and passes its root to bind,
 * which checks the root for null and casts it without any id lookups.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpEsstoreListitemProductCrossPromotionMultipleBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private ShpEsstoreListitemProductCrossPromotionMultipleBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionMultipleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionMultipleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_listitem_product_cross_promotion_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemProductCrossPromotionMultipleBinding bind(@NonNull View rootView) {
    // Explicit null check with the message "rootView". Unlike the other bindings, bind has no
    // child lookup that would fail on a null root first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the given root is not a RecyclerView.
    return new ShpEsstoreListitemProductCrossPromotionMultipleBinding((RecyclerView) rootView);
  }
}
