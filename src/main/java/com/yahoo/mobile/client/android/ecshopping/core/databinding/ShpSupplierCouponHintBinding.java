/*
 * Wraps the supplier coupon hint layout, whose root is a LinearLayout. That root is exposed both
 * through getRoot and as surpriseTagContentLayout. inflate never attaches during inflation itself;
 * the optional addView happens afterwards, and then bind casts the root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSupplierCouponHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout surpriseTagContentLayout;

  private ShpSupplierCouponHintBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout surpriseTagContentLayout) {
    this.rootView = rootView;
    this.surpriseTagContentLayout = surpriseTagContentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSupplierCouponHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSupplierCouponHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout params without attaching. parent must be
    // non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.shp_supplier_coupon_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSupplierCouponHintBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and surpriseTagContentLayout are the same object. A root that is not a LinearLayout
    // fails here with a ClassCastException.
    LinearLayout surpriseTagContentLayout = (LinearLayout) rootView;

    return new ShpSupplierCouponHintBinding((LinearLayout) rootView, surpriseTagContentLayout);
  }
}
