/*
 * Binds the biz-connect coupon layout: a ConstraintLayout root with a header Guideline, a
 * back-button ImageView and a coupon RecyclerView. inflate creates the tree and calls bind, which
 * resolves the guideline, the back button and the list in that order. The binding is built only
 * after all three are found. If any is absent, the labeled block is exited early and a
 * NullPointerException naming that view's resource is thrown.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_biz_connect_coupon layout.
 */
public final class TdsFragmentBizConnectCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline tdsGlBizConnectCouponHeader;

  @NonNull
  public final ImageView tdsIvBizConnectCouponBackButton;

  @NonNull
  public final RecyclerView tdsRvBizConnectCouponList;

  private TdsFragmentBizConnectCouponBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline tdsGlBizConnectCouponHeader, @NonNull ImageView tdsIvBizConnectCouponBackButton, @NonNull RecyclerView tdsRvBizConnectCouponList) {
    this.rootView = rootView;
    this.tdsGlBizConnectCouponHeader = tdsGlBizConnectCouponHeader;
    this.tdsIvBizConnectCouponBackButton = tdsIvBizConnectCouponBackButton;
    this.tdsRvBizConnectCouponList = tdsRvBizConnectCouponList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBizConnectCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView below attaches the root when requested, and
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, and id carries
    // which lookup failed.
    missingId: {
      id = R.id.tds_gl_biz_connect_coupon_header;
      Guideline tdsGlBizConnectCouponHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGlBizConnectCouponHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_biz_connect_coupon_back_button;
      ImageView tdsIvBizConnectCouponBackButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBizConnectCouponBackButton == null) {
        break missingId;
      }

      id = R.id.tds_rv_biz_connect_coupon_list;
      RecyclerView tdsRvBizConnectCouponList = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvBizConnectCouponList == null) {
        break missingId;
      }

      // The cast to ConstraintLayout matches getRoot's return type, so the root of the inflated
      // layout must have that class.
      return new TdsFragmentBizConnectCouponBinding((ConstraintLayout) rootView, tdsGlBizConnectCouponHeader, tdsIvBizConnectCouponBackButton, tdsRvBizConnectCouponList);
    }
    // Example: if only tds_rv_biz_connect_coupon_list is missing, the first two lookups succeed,
    // id holds the list id, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
