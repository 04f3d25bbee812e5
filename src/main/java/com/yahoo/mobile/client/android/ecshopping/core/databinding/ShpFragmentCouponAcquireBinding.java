/*
 * Holds typed references to the views of the coupon-acquire fragment layout, so callers can reach
 * them without repeated id lookups. Each inflate overload builds the view tree and passes its root
 * to bind. bind finds each required child by id, wraps the two included sub-layouts in their own
 * binding classes, and only then calls the private constructor. Bindings come only from these
 * static factories, and all fields are final, so the references stay tied to the tree that was
 * bound.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

/**
 * Handles for shp_fragment_coupon_acquire.
 */
public final class ShpFragmentCouponAcquireBinding implements ViewBinding {
  /**
   * bind casts its argument to CoordinatorLayout, so this layout's top element must be a
   * CoordinatorLayout or bind throws ClassCastException after every lookup has succeeded.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ShpCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a nested binding, not a view: bind builds it from the view it finds under id
   * ec_loading_view_layout.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  @NonNull
  public final ShpLayoutEmptyContentBinding includeNoResultView;

  private ShpFragmentCouponAcquireBinding(@NonNull CoordinatorLayout rootView, @NonNull ShpCollapsingToolbarLayout collapsingToolbar, @NonNull Toolbar toolbar, @NonNull ShpSwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout, @NonNull ShpLayoutEmptyContentBinding includeNoResultView) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.includeNoResultView = includeNoResultView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentCouponAcquireBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no layout params from a parent; the caller adds getRoot() to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentCouponAcquireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the layout's own root rather than
    // parent, which is what bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.shp_fragment_coupon_acquire, parent, false);
    if (attachToParent) {
      // Attaching happens by hand after inflation; parent must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentCouponAcquireBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // The labeled block is left only by a break on a missing view or by the return at its end, so
    // the code after it runs only on failure, with id still holding the lookup that failed.
    missingId: {
      id = R.id.collapsing_toolbar;
      ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayoutView == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayoutView);

      id = R.id.include_no_result_view;
      View includeNoResultViewView = ViewBindings.findChildViewById(rootView, id);
      if (includeNoResultViewView == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding includeNoResultView = ShpLayoutEmptyContentBinding.bind(includeNoResultViewView);

      return new ShpFragmentCouponAcquireBinding((CoordinatorLayout) rootView, collapsingToolbar, toolbar, refreshLayout, recyclerView, ecLoadingViewLayout, includeNoResultView);
    }
    // Example: if collapsing_toolbar is found but toolbar is not, id equals R.id.toolbar at the
    // break, so the message names toolbar in the package:type/entry form that getResourceName
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
