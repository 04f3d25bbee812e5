/*
 * Wraps the coupon list item, whose root is itself a ShpCouponView. The binding therefore holds no
 * child views and exposes only that root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView;

/**
 * Handles for shp_listitem_coupon_view_ds.
 */
public final class ShpListitemCouponViewDsBinding implements ViewBinding {
  @NonNull
  private final ShpCouponView rootView;

  private ShpListitemCouponViewDsBinding(@NonNull ShpCouponView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShpCouponView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCouponViewDsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, then adds the root when attachToParent is true. A null parent in that
   * case throws NullPointerException.
   */
  @NonNull
  public static ShpListitemCouponViewDsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_coupon_view_ds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no children to look up, bind only checks for null and casts. A root of another class
   * throws ClassCastException.
   */
  @NonNull
  public static ShpListitemCouponViewDsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ShpListitemCouponViewDsBinding((ShpCouponView) rootView);
  }
}
