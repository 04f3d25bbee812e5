/*
 * Binds the shp_listitem_mega_stream_promotion layout, whose root FrameLayout is also exposed as
 * shpMegaStreamPromotion. Both inflate overloads delegate to bind, and bind does no child lookups,
 * so the only failures are a null or non-FrameLayout root.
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

public final class ShpListitemMegaStreamPromotionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout shpMegaStreamPromotion;

  private ShpListitemMegaStreamPromotionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout shpMegaStreamPromotion) {
    this.rootView = rootView;
    this.shpMegaStreamPromotion = shpMegaStreamPromotion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMegaStreamPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated view gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMegaStreamPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_mega_stream_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMegaStreamPromotionBinding bind(@NonNull View rootView) {
    // An explicit check, so a null root fails with a message naming the argument instead of at the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout shpMegaStreamPromotion = (FrameLayout) rootView;

    return new ShpListitemMegaStreamPromotionBinding((FrameLayout) rootView, shpMegaStreamPromotion);
  }
}
