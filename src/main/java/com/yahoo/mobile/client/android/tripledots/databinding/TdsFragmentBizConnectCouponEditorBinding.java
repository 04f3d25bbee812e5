/*
 * Binds the biz-connect coupon editor layout: a ConstraintLayout root with a MaterialButton, an
 * EmptyView, a close ImageView, a RecyclerView, a SwipeRefreshLayout and a create-coupon TextView.
 * inflate builds the tree and hands it to bind, which resolves all six children by id in a fixed
 * order. The binding is constructed only when every child is found. The first missing one ends the
 * lookup with a NullPointerException naming its id, so callers never see a partly filled binding.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_biz_connect_coupon_editor layout.
 */
public final class TdsFragmentBizConnectCouponEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnCouponEditor;

  /**
   * EmptyView is a view class from the ui package; the lookup requires that the view under
   * tds_empty_view is of that class.
   */
  @NonNull
  public final EmptyView tdsEmptyView;

  @NonNull
  public final ImageView tdsIvClose;

  @NonNull
  public final RecyclerView tdsRecyclerview;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeRefresh;

  @NonNull
  public final TextView tdsTvCreateCoupon;

  private TdsFragmentBizConnectCouponEditorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnCouponEditor, @NonNull EmptyView tdsEmptyView, @NonNull ImageView tdsIvClose, @NonNull RecyclerView tdsRecyclerview, @NonNull SwipeRefreshLayout tdsSwipeRefresh, @NonNull TextView tdsTvCreateCoupon) {
    this.rootView = rootView;
    this.tdsBtnCouponEditor = tdsBtnCouponEditor;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsIvClose = tdsIvClose;
    this.tdsRecyclerview = tdsRecyclerview;
    this.tdsSwipeRefresh = tdsSwipeRefresh;
    this.tdsTvCreateCoupon = tdsTvCreateCoupon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBizConnectCouponEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects;
    // attachment, if requested, follows.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_coupon_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run button, empty view, close, RecyclerView, swipe refresh, then create-coupon
      // text. Example: if tds_empty_view and tds_tv_create_coupon are both missing, the second
      // lookup breaks and only tds_empty_view is named.
      id = R.id.tds_btn_coupon_editor;
      MaterialButton tdsBtnCouponEditor = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnCouponEditor == null) {
        break missingId;
      }

      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_iv_close;
      ImageView tdsIvClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvClose == null) {
        break missingId;
      }

      // tds_recyclerview and tds_swipe_refresh are the same R ids used by other bindings here.
      // findChildViewById searches only under this rootView, so the shared ids do not collide.
      id = R.id.tds_recyclerview;
      RecyclerView tdsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerview == null) {
        break missingId;
      }

      id = R.id.tds_swipe_refresh;
      SwipeRefreshLayout tdsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.tds_tv_create_coupon;
      TextView tdsTvCreateCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCreateCoupon == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed.
      return new TdsFragmentBizConnectCouponEditorBinding((ConstraintLayout) rootView, tdsBtnCouponEditor, tdsEmptyView, tdsIvClose, tdsRecyclerview, tdsSwipeRefresh, tdsTvCreateCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
