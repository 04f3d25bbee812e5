/*
 * Wraps the shp_layout_item_page_limited_time_sale_belt layout, whose root is itself a
 * ShpLimitedTimeSaleBeltView. inflate builds it and bind casts the root, so rootView and
 * productitemMarketingBelt are the same object. No children are looked up, so bind can fail only
 * on a null root or a root of another type.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLimitedTimeSaleBeltView;

public final class ShpLayoutItemPageLimitedTimeSaleBeltBinding implements ViewBinding {
  @NonNull
  private final ShpLimitedTimeSaleBeltView rootView;

  /**
   * Same instance as getRoot(), set from the cast root.
   */
  @NonNull
  public final ShpLimitedTimeSaleBeltView productitemMarketingBelt;

  private ShpLayoutItemPageLimitedTimeSaleBeltBinding(
      @NonNull ShpLimitedTimeSaleBeltView rootView,
      @NonNull ShpLimitedTimeSaleBeltView productitemMarketingBelt) {
    this.rootView = rootView;
    this.productitemMarketingBelt = productitemMarketingBelt;
  }

  @Override
  @NonNull
  public ShpLimitedTimeSaleBeltView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageLimitedTimeSaleBeltBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Not attached and no parent layout params; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageLimitedTimeSaleBeltBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_limited_time_sale_belt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageLimitedTimeSaleBeltBinding bind(@NonNull View rootView) {
    // Required because a cast of null would pass and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException here if the root is not a ShpLimitedTimeSaleBeltView.
    ShpLimitedTimeSaleBeltView productitemMarketingBelt = (ShpLimitedTimeSaleBeltView) rootView;

    return new ShpLayoutItemPageLimitedTimeSaleBeltBinding((ShpLimitedTimeSaleBeltView) rootView, productitemMarketingBelt);
  }
}
