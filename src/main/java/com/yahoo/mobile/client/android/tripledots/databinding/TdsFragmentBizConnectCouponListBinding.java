/*
 * Binds the biz-connect coupon list layout: a ConstraintLayout root with an EmptyView, a
 * back-to-top floating action button, a RecyclerView and a SwipeRefreshLayout. inflate builds the
 * tree and calls bind, which looks up those four children by id in that order. bind returns a
 * binding holding all of them, or throws a NullPointerException naming the first one not found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_biz_connect_coupon_list layout.
 */
public final class TdsFragmentBizConnectCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView tdsEmptyView;

  @NonNull
  public final FloatingActionButton tdsFabBackToTop;

  @NonNull
  public final RecyclerView tdsRecyclerview;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeRefresh;

  /**
   * The fields are final and assigned once here, so the binding is a fixed set of view references,
   * not a record of view state.
   */
  private TdsFragmentBizConnectCouponListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView tdsEmptyView, @NonNull FloatingActionButton tdsFabBackToTop, @NonNull RecyclerView tdsRecyclerview, @NonNull SwipeRefreshLayout tdsSwipeRefresh) {
    this.rootView = rootView;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsFabBackToTop = tdsFabBackToTop;
    this.tdsRecyclerview = tdsRecyclerview;
    this.tdsSwipeRefresh = tdsSwipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root; the parent, if any, is used
    // only to build layout params.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBizConnectCouponListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so after a break id is the failing lookup's
      // id. Example: if only tds_swipe_refresh is missing, three lookups succeed and the fourth
      // breaks with that id.
      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_fab_back_to_top;
      FloatingActionButton tdsFabBackToTop = ViewBindings.findChildViewById(rootView, id);
      if (tdsFabBackToTop == null) {
        break missingId;
      }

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

      // The root is cast to ConstraintLayout; another root class would throw ClassCastException
      // here.
      return new TdsFragmentBizConnectCouponListBinding((ConstraintLayout) rootView, tdsEmptyView, tdsFabBackToTop, tdsRecyclerview, tdsSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
