/*
 * Inflates the auc_landing_page_shop_daily_item layout, whose root is a single MaterialButton, and
 * binds it. The binding's button field and getRoot return the same view object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageShopDailyItemBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton button;

  private AucLandingPageShopDailyItemBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageShopDailyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageShopDailyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false supplies layout params without attaching. The addView
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_shop_daily_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageShopDailyItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is the root itself, so no id lookup is needed. bind can fail only on the null
    // guard above, or on a ClassCastException if the root is not a MaterialButton.
    MaterialButton button = (MaterialButton) rootView;

    return new AucLandingPageShopDailyItemBinding((MaterialButton) rootView, button);
  }
}
