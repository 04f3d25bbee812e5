/*
 * Gives typed access to the views of the ymnc_fragment_search layout under a ConstraintLayout
 * root: a FilterBar, an MNCLoadingView, a RecyclerView, a SwipeRefreshLayout, and an empty view
 * wrapped in a YmncEmptyviewBinding. The inflate overloads create the view tree and pass its root
 * to bind. bind resolves the five children in a fixed order, stopping at the first one missing. It
 * then builds an instance whose final fields keep those references for as long as the binding
 * lives.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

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
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.FilterBar;
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView;

/**
 * Binding for the search result screen: the filter bar, the pull-to-refresh result list, the empty view and the overlay loading view.
 */
public final class YmncFragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding made from the child under ymnc_empty_view; its inner views are checked by
   * that class's own bind.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncEmptyView;

  /**
   * Found by id as a direct FilterBar; a view of another class under this id fails the generic
   * cast with ClassCastException.
   */
  @NonNull
  public final FilterBar ymncFilterBar;

  @NonNull
  public final MNCLoadingView ymncLoadingView;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  @NonNull
  public final SwipeRefreshLayout ymncSwipeRefreshLayout;

  private YmncFragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull YmncEmptyviewBinding ymncEmptyView, @NonNull FilterBar ymncFilterBar, @NonNull MNCLoadingView ymncLoadingView, @NonNull RecyclerView ymncRecyclerView, @NonNull SwipeRefreshLayout ymncSwipeRefreshLayout) {
    this.rootView = rootView;
    this.ymncEmptyView = ymncEmptyView;
    this.ymncFilterBar = ymncFilterBar;
    this.ymncLoadingView = ymncLoadingView;
    this.ymncRecyclerView = ymncRecyclerView;
    this.ymncSwipeRefreshLayout = ymncSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root, which bind expects; parent only
    // shapes the layout params.
    View root = inflater.inflate(R.layout.ymnc_fragment_search, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentSearchBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_empty_view;
      View ymncEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncEmptyView == null) {
        break missingId;
      }
      // The empty view is looked up and wrapped first. A fault inside it therefore wins over any
      // missing filter bar, loading view, list or refresh layout.
      YmncEmptyviewBinding binding_ymncEmptyView = YmncEmptyviewBinding.bind(ymncEmptyView);

      id = R.id.ymnc_filter_bar;
      FilterBar ymncFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (ymncFilterBar == null) {
        break missingId;
      }

      id = R.id.ymnc_loading_view;
      MNCLoadingView ymncLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ymncLoadingView == null) {
        break missingId;
      }

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_swipe_refresh_layout;
      SwipeRefreshLayout ymncSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (ymncSwipeRefreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new YmncFragmentSearchBinding((ConstraintLayout) rootView, binding_ymncEmptyView, ymncFilterBar, ymncLoadingView, ymncRecyclerView, ymncSwipeRefreshLayout);
    }
    // id names the first failed lookup. For example, a missing filter bar after a found empty view
    // gives R.id.ymnc_filter_bar, which getResourceName turns into its full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
