/*
 * Binds the recently-browsed product list layout, whose root is a FrameLayout, to typed final
 * fields. Inflating always goes through bind, which finds the empty-state include, the list and
 * the refresh layout by ID in that order. The include is wrapped in a StoEmptyContentBinding. Any
 * missing view makes bind throw NullPointerException with the name of the first absent ID, so a
 * returned binding has all three fields set.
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

public final class StoFragmentRecentBorwsedProductListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included empty-state view, not the raw View; its children are reached
   * through it.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView recentBrowsedProductList;

  @NonNull
  public final ECSwipeRefreshLayout recentProductListRefreshLayout;

  private StoFragmentRecentBorwsedProductListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView recentBrowsedProductList,
      @NonNull ECSwipeRefreshLayout recentProductListRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recentBrowsedProductList = recentBrowsedProductList;
    this.recentProductListRefreshLayout = recentProductListRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentRecentBorwsedProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentRecentBorwsedProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; attachment, if requested, is done by the
    // next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_recent_borwsed_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentRecentBorwsedProductListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each null lookup breaks to the throw with id left at that lookup's ID; the block is left
    // normally only on such a failure, since success returns inside it.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Wrapped before the remaining lookups, so an exception from this nested bind surfaces ahead
      // of any missing-ID report for later views.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.recent_browsed_product_list;
      RecyclerView recentBrowsedProductList = ViewBindings.findChildViewById(rootView, id);
      if (recentBrowsedProductList == null) {
        break missingId;
      }

      id = R.id.recent_product_list_refresh_layout;
      ECSwipeRefreshLayout recentProductListRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentProductListRefreshLayout == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the layout's root is a FrameLayout.
      return new StoFragmentRecentBorwsedProductListBinding((FrameLayout) rootView,
          binding_emptyView, recentBrowsedProductList, recentProductListRefreshLayout);
    }
    // Reports only the first missing ID in lookup order; for example, if the list and the refresh
    // layout are both absent, recent_browsed_product_list is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
