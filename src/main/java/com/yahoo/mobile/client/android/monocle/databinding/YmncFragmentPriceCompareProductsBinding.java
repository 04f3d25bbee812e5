/*
 * Gives typed access to the views of the ymnc_fragment_price_compare_products layout under a
 * FrameLayout root: a SwipeRefreshLayout, a RecyclerView, an MNCLoadingView, and an empty view
 * that is wrapped in its own YmncEmptyviewBinding. bind checks the four children in a fixed order
 * and turns the empty view's subtree into that nested binding. It then builds the instance around
 * the root. Both inflate overloads end in bind, so every way of building the binding runs the same
 * checks.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView;

/**
 * Holds typed references to the views of the price-compare products layout (chart and similar
 * products lists), all non-null once bind returns.
 */
public final class YmncFragmentPriceCompareProductsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout ymncPriceCompareChartSwiperefresh;

  /**
   * A nested binding, not a raw view; the children inside the empty view are checked by
   * YmncEmptyviewBinding.bind, not here.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncPriceCompareEmptyView;

  @NonNull
  public final RecyclerView ymncPriceCompareList;

  @NonNull
  public final MNCLoadingView ymncPriceCompareLoadingView;

  private YmncFragmentPriceCompareProductsBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout ymncPriceCompareChartSwiperefresh,
      @NonNull YmncEmptyviewBinding ymncPriceCompareEmptyView,
      @NonNull RecyclerView ymncPriceCompareList,
      @NonNull MNCLoadingView ymncPriceCompareLoadingView) {
    this.rootView = rootView;
    this.ymncPriceCompareChartSwiperefresh = ymncPriceCompareChartSwiperefresh;
    this.ymncPriceCompareEmptyView = ymncPriceCompareEmptyView;
    this.ymncPriceCompareList = ymncPriceCompareList;
    this.ymncPriceCompareLoadingView = ymncPriceCompareLoadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentPriceCompareProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers that attach the root themselves later, or never do.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentPriceCompareProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the returned view is this layout's root; attaching, when
    // asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.ymnc_fragment_price_compare_products, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentPriceCompareProductsBinding bind(@NonNull View rootView) {
    // Always the id of the lookup in progress, so the error names the first absent view.
    int id;
    missingId: {
      id = R.id.ymnc_price_compare_chart_swiperefresh;
      // If a view of another class carries this id, this cast throws ClassCastException instead of
      // reaching the null check.
      SwipeRefreshLayout ymncPriceCompareChartSwiperefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceCompareChartSwiperefresh == null) {
        break missingId;
      }

      id = R.id.ymnc_price_compare_empty_view;
      View ymncPriceCompareEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceCompareEmptyView == null) {
        break missingId;
      }
      // Runs only after the null check, because the nested bind needs a real view. A missing child
      // inside the empty view throws from that nested bind and names that child's id, not an id
      // from this layout.
      YmncEmptyviewBinding binding_ymncPriceCompareEmptyView = YmncEmptyviewBinding.bind(ymncPriceCompareEmptyView);

      id = R.id.ymnc_price_compare_list;
      RecyclerView ymncPriceCompareList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceCompareList == null) {
        break missingId;
      }

      id = R.id.ymnc_price_compare_loading_view;
      MNCLoadingView ymncPriceCompareLoadingView = (MNCLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceCompareLoadingView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new YmncFragmentPriceCompareProductsBinding((FrameLayout) rootView,
          ymncPriceCompareChartSwiperefresh, binding_ymncPriceCompareEmptyView,
          ymncPriceCompareList, ymncPriceCompareLoadingView);
    }
    // id still holds the lookup that failed. For example, if the list is missing, the
    // swipe-refresh and empty-view lookups succeeded and id is R.id.ymnc_price_compare_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
