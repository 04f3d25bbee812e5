/*
 * Binds the recent-order list layout, whose root is a FrameLayout, to typed final fields. The
 * inflate overloads delegate to bind. bind finds the empty-state include, the order list and its
 * refresh layout by ID in that order, wrapping the include in StoEmptyContentBinding. If a view is
 * absent, bind throws NullPointerException naming the first missing ID, so a returned binding has
 * all fields set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentRecentOrderListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the empty-state include; its children are reached through this object.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView ratingOrderList;

  @NonNull
  public final ECSwipeRefreshLayout ratingOrderRefreshLayout;

  private StoFragmentRecentOrderListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView ratingOrderList,
      @NonNull ECSwipeRefreshLayout ratingOrderRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ratingOrderList = ratingOrderList;
    this.ratingOrderRefreshLayout = ratingOrderRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentRecentOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentRecentOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; the parent must be non-null when
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.sto_fragment_recent_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentRecentOrderListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Labelled block: a null lookup breaks out with id set to that view's ID, and a full set of
    // views returns from inside.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Wrapping happens right after the include is found, so an exception from
      // StoEmptyContentBinding.bind propagates before the later lookups run.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.rating_order_list;
      RecyclerView ratingOrderList = ViewBindings.findChildViewById(rootView, id);
      if (ratingOrderList == null) {
        break missingId;
      }

      id = R.id.rating_order_refresh_layout;
      ECSwipeRefreshLayout ratingOrderRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingOrderRefreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout's root is not a FrameLayout.
      return new StoFragmentRecentOrderListBinding((FrameLayout) rootView, binding_emptyView,
          ratingOrderList, ratingOrderRefreshLayout);
    }
    // Only the first absent view is named; for example, with both rating_order_list and
    // rating_order_refresh_layout missing, rating_order_list is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
