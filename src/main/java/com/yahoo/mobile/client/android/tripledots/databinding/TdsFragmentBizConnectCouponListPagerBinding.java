/*
 * Binds the coupon list pager layout: a ConstraintLayout root with a close ImageView and a
 * FragmentContainerView. inflate builds the tree and passes it to bind, which finds the close
 * button and then the container. bind either returns the binding or throws a NullPointerException
 * naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_biz_connect_coupon_list_pager layout.
 */
public final class TdsFragmentBizConnectCouponListPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsClose;

  /**
   * The binding holds only the container view; any fragment placed in it is handled by a
   * FragmentManager, not by this binding.
   */
  @NonNull
  public final FragmentContainerView tdsCouponListContainer;

  private TdsFragmentBizConnectCouponListPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsClose, @NonNull FragmentContainerView tdsCouponListContainer) {
    this.rootView = rootView;
    this.tdsClose = tdsClose;
    this.tdsCouponListContainer = tdsCouponListContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind gets the layout root. If attachToParent is true,
    // parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_coupon_list_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_close;
      ImageView tdsClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsClose == null) {
        break missingId;
      }

      // Reached only after the close button was found; if both views are absent the message names
      // tds_close.
      id = R.id.tds_coupon_list_container;
      FragmentContainerView tdsCouponListContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsCouponListContainer == null) {
        break missingId;
      }

      return new TdsFragmentBizConnectCouponListPagerBinding((ConstraintLayout) rootView, tdsClose, tdsCouponListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
