/*
 * Binds a matched-promotions coupon item: a FrameLayout root holding three TextViews, which are
 * found by the ids coupon_get, coupon_state and coupon_value. Both inflate overloads hand the
 * inflated view to bind. bind checks the ids in that order and returns a binding only if all three
 * views exist; otherwise it throws, naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemMatchedPromotionsCouponBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView couponGet;

  @NonNull
  public final TextView couponState;

  @NonNull
  public final TextView couponValue;

  private StoItemMatchedPromotionsCouponBinding(@NonNull FrameLayout rootView,
      @NonNull TextView couponGet, @NonNull TextView couponState, @NonNull TextView couponValue) {
    this.rootView = rootView;
    this.couponGet = couponGet;
    this.couponState = couponState;
    this.couponValue = couponValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMatchedPromotionsCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMatchedPromotionsCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent only contributes layout parameters. The view is
    // attached by addView below, which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_matched_promotions_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMatchedPromotionsCouponBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Breaking out of this label skips the return and reaches the resource-name lookup, with id
    // holding the failed id.
    missingId: {
      TextView couponGet = ViewBindings.findChildViewById(rootView, R.id.coupon_get);
      if (couponGet == null) {
        id = R.id.coupon_get;
        break missingId;
      }

      // Lookups stop at the first miss. With coupon_get present but coupon_state and coupon_value
      // both absent, the exception names coupon_state, and coupon_value is never searched.
      TextView couponState = ViewBindings.findChildViewById(rootView, R.id.coupon_state);
      if (couponState == null) {
        id = R.id.coupon_state;
        break missingId;
      }

      TextView couponValue = ViewBindings.findChildViewById(rootView, R.id.coupon_value);
      if (couponValue == null) {
        id = R.id.coupon_value;
        break missingId;
      }

      // The root is cast to FrameLayout only after all three lookups succeed. A root of another
      // type throws ClassCastException at this point.
      return new StoItemMatchedPromotionsCouponBinding((FrameLayout) rootView, couponGet,
          couponState, couponValue);
    }
    // getResourceName gives a readable package:id/entry form of the integer id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
