/*
 * Gives typed access to the single coupon item layout, whose root is a DsCouponView with no other
 * named children. The inflate overloads build the view tree and then call bind, which checks the
 * root for null, casts it and wraps it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsCouponView;

public final class StoItemDsCouponBinding implements ViewBinding {
  @NonNull
  private final DsCouponView rootView;

  private StoItemDsCouponBinding(@NonNull DsCouponView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsCouponView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the root itself is returned. When
    // attachToParent is set, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.sto_item_ds_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsCouponBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root class other than DsCouponView throws ClassCastException, so the layout root must
    // keep this type.
    return new StoItemDsCouponBinding((DsCouponView) rootView);
  }
}
