/*
 * Binds the shp_esstore_fragment_store_promotion_list layout, whose root is itself the
 * ShpRecyclerView, so bind does no child lookups and only casts the root. inflate inflates the
 * layout, optionally attaches it to parent, and passes the root to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

public final class ShpEsstoreFragmentStorePromotionListBinding implements ViewBinding {
  @NonNull
  private final ShpRecyclerView rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ShpRecyclerView storePromotionList;

  private ShpEsstoreFragmentStorePromotionListBinding(@NonNull ShpRecyclerView rootView,
      @NonNull ShpRecyclerView storePromotionList) {
    this.rootView = rootView;
    this.storePromotionList = storePromotionList;
  }

  @Override
  @NonNull
  public ShpRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreFragmentStorePromotionListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreFragmentStorePromotionListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_fragment_store_promotion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreFragmentStorePromotionListBinding bind(@NonNull View rootView) {
    // Without this check a null root would cast without error and be stored in both fields; here
    // it fails at once with message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a ShpRecyclerView.
    ShpRecyclerView storePromotionList = (ShpRecyclerView) rootView;

    return new ShpEsstoreFragmentStorePromotionListBinding((ShpRecyclerView) rootView, storePromotionList);
  }
}
