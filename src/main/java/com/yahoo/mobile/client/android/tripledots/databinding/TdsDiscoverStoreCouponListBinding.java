/*
 * Binds the store-coupon list layout: a ConstraintLayout root holding a "more" TextView and a
 * RecyclerView. inflate creates the hierarchy and hands it to bind, which resolves both children
 * by id, the TextView before the RecyclerView. bind returns a binding only when both exist;
 * otherwise it throws a NullPointerException naming the first missing id.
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
 * Binds the tds_discover_store_coupon_list layout.
 */
public final class TdsDiscoverStoreCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsDiscoverStoreCouponMore;

  @NonNull
  public final RecyclerView tdsRvDiscoverStoreCoupon;

  private TdsDiscoverStoreCouponListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tdsDiscoverStoreCouponMore,
      @NonNull RecyclerView tdsRvDiscoverStoreCoupon) {
    this.rootView = rootView;
    this.tdsDiscoverStoreCouponMore = tdsDiscoverStoreCouponMore;
    this.tdsRvDiscoverStoreCoupon = tdsRvDiscoverStoreCoupon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverStoreCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverStoreCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params here. Attachment happens in the next
    // step, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.tds_discover_store_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverStoreCouponListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_discover_store_coupon_more;
      TextView tdsDiscoverStoreCouponMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoverStoreCouponMore == null) {
        break missingId;
      }

      id = R.id.tds_rv_discover_store_coupon;
      RecyclerView tdsRvDiscoverStoreCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvDiscoverStoreCoupon == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root is cast to ConstraintLayout, matching
      // the type getRoot declares.
      return new TdsDiscoverStoreCouponListBinding((ConstraintLayout) rootView, tdsDiscoverStoreCouponMore, tdsRvDiscoverStoreCoupon);
    }
    // Example: if tds_rv_discover_store_coupon is absent, id holds that value at the break and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
