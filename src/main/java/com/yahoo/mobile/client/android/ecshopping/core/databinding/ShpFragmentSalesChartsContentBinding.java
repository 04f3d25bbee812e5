/*
 * Binds a layout whose root is a FrameLayout to an included loading layout, a no-result view, a
 * swipe-refresh layout and a dynamic-span recycler view. inflate creates the tree and passes the
 * root to bind. bind looks up the four children in order and stops at the first one missing,
 * throwing with its resource name. Otherwise it builds the binding with the included layout
 * wrapped in its own binding class.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

public final class ShpFragmentSalesChartsContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding for the included loading layout, not the raw view, so that layout's
   * children are reached through it.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpDynamicSpanRecyclerView rvProduct;

  private ShpFragmentSalesChartsContentBinding(@NonNull FrameLayout rootView,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull NoResultView noResultView, @NonNull ShpSwipeRefreshLayout refreshLayout,
      @NonNull ShpDynamicSpanRecyclerView rvProduct) {
    this.rootView = rootView;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.noResultView = noResultView;
    this.refreshLayout = refreshLayout;
    this.rvProduct = rvProduct;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentSalesChartsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentSalesChartsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because addView is called on it
    // directly. With false, parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_sales_charts_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentSalesChartsContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the one that is missing.
    int id;
    missingId: {
      id = R.id.ec_loading_view_layout;
      // Found as a plain View, then wrapped by its own binding class on the next step.
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      id = R.id.no_result_view;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_product;
      ShpDynamicSpanRecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rvProduct == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all four lookups. A root of another type fails with
      // ClassCastException only once every child has been found.
      return new ShpFragmentSalesChartsContentBinding((FrameLayout) rootView,
          binding_ecLoadingViewLayout, noResultView, refreshLayout, rvProduct);
    }
    // For example, if only rv_product is missing, the first three lookups succeed and the message
    // names rv_product.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
