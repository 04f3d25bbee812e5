/*
 * Binds the price compare layout to a CoordinatorLayout root and eight required children, one of
 * them a nested YmncEmptyviewBinding. inflate inflates ymnc_fragment_price_compare and passes the
 * root to bind, and bind can also take a root inflated elsewhere. bind resolves children in a
 * fixed order and hands the empty view to YmncEmptyviewBinding.bind. A missing child ends in
 * NullPointerException naming its resource; a wrong view class, or a root that is not a
 * CoordinatorLayout, ends in ClassCastException.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.PriceCompareFilterBar;
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.PriceRangeFilterBar;
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView;

/**
 * Holds typed references to the views of the price-compare result layout, all non-null once bind
 * returns.
 */
public final class YmncFragmentPriceCompareBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PriceCompareFilterBar ymncFilterBarView;

  @NonNull
  public final PriceRangeFilterBar ymncPriceRangeFilterBarView;

  @NonNull
  public final FloatingActionButton ymncSrpBackTopTopButton;

  /**
   * A nested binding for the included empty view; its own fields hold the MNCEmptyView.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncSrpEmptyview;

  @NonNull
  public final RecyclerView ymncSrpList;

  @NonNull
  public final MNCLoadingView ymncSrpLoadingView;

  /**
   * Same class as ymncSrpLoadingView; the two are told apart only by their ids.
   */
  @NonNull
  public final MNCLoadingView ymncSrpOverlayLoadingView;

  @NonNull
  public final SwipeRefreshLayout ymncSrpSwiperefresh;

  private YmncFragmentPriceCompareBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PriceCompareFilterBar ymncFilterBarView,
      @NonNull PriceRangeFilterBar ymncPriceRangeFilterBarView,
      @NonNull FloatingActionButton ymncSrpBackTopTopButton,
      @NonNull YmncEmptyviewBinding ymncSrpEmptyview,
      @NonNull RecyclerView ymncSrpList,
      @NonNull MNCLoadingView ymncSrpLoadingView,
      @NonNull MNCLoadingView ymncSrpOverlayLoadingView,
      @NonNull SwipeRefreshLayout ymncSrpSwiperefresh) {
    this.rootView = rootView;
    this.ymncFilterBarView = ymncFilterBarView;
    this.ymncPriceRangeFilterBarView = ymncPriceRangeFilterBarView;
    this.ymncSrpBackTopTopButton = ymncSrpBackTopTopButton;
    this.ymncSrpEmptyview = ymncSrpEmptyview;
    this.ymncSrpList = ymncSrpList;
    this.ymncSrpLoadingView = ymncSrpLoadingView;
    this.ymncSrpOverlayLoadingView = ymncSrpOverlayLoadingView;
    this.ymncSrpSwiperefresh = ymncSrpSwiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentPriceCompareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentPriceCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with false, inflate returns the layout root, which bind
    // requires, not parent.
    View root = inflater.inflate(R.layout.ymnc_fragment_price_compare, parent, false);
    // attachToParent true with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentPriceCompareBinding bind(@NonNull View rootView) {
    // Always the id of the lookup in progress, so the error names the first absent view.
    int id;
    missingId: {
      id = R.id.ymnc_filter_bar_view;
      // Searches rootView's descendants in child order and returns the first view with this id, or
      // null; a match of another class throws ClassCastException at assignment.
      PriceCompareFilterBar ymncFilterBarView = ViewBindings.findChildViewById(rootView, id);
      if (ymncFilterBarView == null) {
        break missingId;
      }

      id = R.id.ymnc_price_range_filter_bar_view;
      PriceRangeFilterBar ymncPriceRangeFilterBarView = ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceRangeFilterBarView == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_back_top_top_button;
      FloatingActionButton ymncSrpBackTopTopButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpBackTopTopButton == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_emptyview;
      // Looked up as plain View; the MNCEmptyView cast happens inside the nested bind.
      View ymncSrpEmptyview = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpEmptyview == null) {
        break missingId;
      }
      // Throws ClassCastException if the view under ymnc_srp_emptyview is not an MNCEmptyView;
      // this happens before the remaining views are looked up.
      YmncEmptyviewBinding binding_ymncSrpEmptyview = YmncEmptyviewBinding.bind(ymncSrpEmptyview);

      id = R.id.ymnc_srp_list;
      RecyclerView ymncSrpList = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpList == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_loading_view;
      MNCLoadingView ymncSrpLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpLoadingView == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_overlay_loading_view;
      MNCLoadingView ymncSrpOverlayLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpOverlayLoadingView == null) {
        break missingId;
      }

      id = R.id.ymnc_srp_swiperefresh;
      SwipeRefreshLayout ymncSrpSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (ymncSrpSwiperefresh == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast fails for any root that is not
      // a CoordinatorLayout.
      return new YmncFragmentPriceCompareBinding((CoordinatorLayout) rootView, ymncFilterBarView, ymncPriceRangeFilterBarView, ymncSrpBackTopTopButton, binding_ymncSrpEmptyview, ymncSrpList, ymncSrpLoadingView, ymncSrpOverlayLoadingView, ymncSrpSwiperefresh);
    }
    // Example: if ymnc_srp_list is missing, the empty view has already been bound, id holds
    // R.id.ymnc_srp_list, and the message ends with package:id/ymnc_srp_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
