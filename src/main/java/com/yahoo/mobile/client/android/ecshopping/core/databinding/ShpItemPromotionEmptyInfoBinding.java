/*
 * Binds the promotion empty-info layout, whose root FrameLayout is also the one named view it
 * exposes. inflate inflates the layout and hands the root to bind, which wraps it without any
 * child lookups.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemPromotionEmptyInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mipBackfillPromotion;

  private ShpItemPromotionEmptyInfoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mipBackfillPromotion) {
    this.rootView = rootView;
    this.mipBackfillPromotion = mipBackfillPromotion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionEmptyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionEmptyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_promotion_empty_info, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionEmptyInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here rather than a missing-view error.
    FrameLayout view = (FrameLayout) rootView;
    // The same FrameLayout is passed twice, so mipBackfillPromotion and getRoot return one object,
    // and a change made through either one shows on the other.
    return new ShpItemPromotionEmptyInfoBinding(view, view);
  }
}
