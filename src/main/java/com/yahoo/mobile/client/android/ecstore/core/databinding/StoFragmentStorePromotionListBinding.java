/*
 * Wraps a layout whose root is itself a RecyclerView, so the single storePromotionList field and
 * getRoot() refer to the same list. No ids are looked up, so bind can fail only on a null view or
 * a root of another type.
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

public final class StoFragmentStorePromotionListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView storePromotionList;

  private StoFragmentStorePromotionListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView storePromotionList) {
    this.rootView = rootView;
    this.storePromotionList = storePromotionList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentStorePromotionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentStorePromotionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_store_promotion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentStorePromotionListBinding bind(@NonNull View rootView) {
    // This explicit check replaces the missing-id path used elsewhere. With no child lookups, a
    // null root is the only missing view this method reports.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView storePromotionList = (RecyclerView) rootView;

    return new StoFragmentStorePromotionListBinding((RecyclerView) rootView, storePromotionList);
  }
}
