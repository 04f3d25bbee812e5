/*
 * Wraps the tds_fragment_coupon view tree: a coupon RecyclerView and an EmptyView under a
 * ConstraintLayout root. Both inflate overloads funnel into bind, which finds the two children by
 * id and builds the object only if both exist. Otherwise it throws a NullPointerException naming
 * the missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_coupon layout.
 */
public final class TdsFragmentCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView tdsMyCouponEmpty;

  @NonNull
  public final RecyclerView tdsRecyclerviewMyCoupon;

  /**
   * Reached only from bind, after both children are known to be non-null.
   */
  private TdsFragmentCouponBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView tdsMyCouponEmpty, @NonNull RecyclerView tdsRecyclerviewMyCoupon) {
    this.rootView = rootView;
    this.tdsMyCouponEmpty = tdsMyCouponEmpty;
    this.tdsRecyclerviewMyCoupon = tdsRecyclerviewMyCoupon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view. When attachToParent is true, the
    // manual addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCouponBinding bind(@NonNull View rootView) {
    int id;
    // The empty view is looked up first. If it is absent, id stays R.id.tds_my_coupon_empty and
    // the list is never searched.
    missingId: {
      id = R.id.tds_my_coupon_empty;
      EmptyView tdsMyCouponEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tdsMyCouponEmpty == null) {
        break missingId;
      }

      id = R.id.tds_recyclerview_my_coupon;
      RecyclerView tdsRecyclerviewMyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerviewMyCoupon == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TdsFragmentCouponBinding((ConstraintLayout) rootView, tdsMyCouponEmpty, tdsRecyclerviewMyCoupon);
    }
    // Example: with the list missing, id is R.id.tds_recyclerview_my_coupon, and getResourceName
    // turns it into the text that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
