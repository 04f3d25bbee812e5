/*
 * Binds a coupon list section: a RecyclerView and a text view under a ConstraintLayout root.
 * inflate builds the views, adds them to a parent if asked, and delegates to bind. bind resolves
 * both children by id, in that order. If either lookup fails, it throws with the resource name of
 * the first absent view, so callers get either a complete binding or none.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_biz_connect_coupon_list layout.
 */
public final class TdsDiscoverBizConnectCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tdsRvDiscoverBizConnectCoupon;

  @NonNull
  public final TextView tdsTvDiscoverBizConnectCouponMore;

  private TdsDiscoverBizConnectCouponListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsRvDiscoverBizConnectCoupon, @NonNull TextView tdsTvDiscoverBizConnectCouponMore) {
    this.rootView = rootView;
    this.tdsRvDiscoverBizConnectCoupon = tdsRvDiscoverBizConnectCoupon;
    this.tdsTvDiscoverBizConnectCouponMore = tdsTvDiscoverBizConnectCouponMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverBizConnectCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverBizConnectCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's layout params; the
    // addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_discover_biz_connect_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverBizConnectCouponListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and id is updated before each one. If the RecyclerView is absent, the
    // break leaves id at its id and the text view is never searched.
    missingId: {
      id = R.id.tds_rv_discover_biz_connect_coupon;
      RecyclerView tdsRvDiscoverBizConnectCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvDiscoverBizConnectCoupon == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_biz_connect_coupon_more;
      TextView tdsTvDiscoverBizConnectCouponMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverBizConnectCouponMore == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another type fails here
      // with ClassCastException.
      return new TdsDiscoverBizConnectCouponListBinding((ConstraintLayout) rootView, tdsRvDiscoverBizConnectCoupon, tdsTvDiscoverBizConnectCouponMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
