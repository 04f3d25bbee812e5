/*
 * Binds the product-list layout under a FrameLayout root to typed fields. These are a product
 * RecyclerView, its swipe-refresh wrapper and three included layouts, each wrapped in its own
 * binding. inflate creates the tree from R.layout.shp_fragment_nsm_productlist and calls bind.
 * bind checks the children in a fixed order and either returns a fully populated instance or
 * throws a NullPointerException naming the first missing ID.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentNsmProductlistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShpLayoutLoadingViewBinding loadingViewLayout;

  /**
   * The empty-content layout binding, built from the child whose ID is no_result_view.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding noResultView;

  @NonNull
  public final ShpNsmInfoFooterBinding nsmFooter;

  @NonNull
  public final ShpRecyclerView productList;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  /**
   * Private so instances come only from bind, after every child has been found.
   */
  private ShpFragmentNsmProductlistBinding(@NonNull FrameLayout rootView,
      @NonNull ShpLayoutLoadingViewBinding loadingViewLayout,
      @NonNull ShpLayoutEmptyContentBinding noResultView, @NonNull ShpNsmInfoFooterBinding nsmFooter,
      @NonNull ShpRecyclerView productList, @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.loadingViewLayout = loadingViewLayout;
    this.noResultView = noResultView;
    this.nsmFooter = nsmFooter;
    this.productList = productList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentNsmProductlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentNsmProductlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; the root is attached by hand so that bind
    // receives the inflated root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_nsm_productlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentNsmProductlistBinding bind(@NonNull View rootView) {
    // id holds the current lookup's ID. For example, a missing product_list leaves id as
    // R.id.product_list for the exception message.
    int id;
    missingId: {
      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      // The included layout's bind validates its own children and may throw before the later
      // lookups run.
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

      id = R.id.no_result_view;
      View noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_noResultView = ShpLayoutEmptyContentBinding.bind(noResultView);

      id = R.id.nsm_footer;
      View nsmFooter = ViewBindings.findChildViewById(rootView, id);
      if (nsmFooter == null) {
        break missingId;
      }
      ShpNsmInfoFooterBinding binding_nsmFooter = ShpNsmInfoFooterBinding.bind(nsmFooter);

      id = R.id.product_list;
      ShpRecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a FrameLayout throws
      // ClassCastException only once every child has been found.
      return new ShpFragmentNsmProductlistBinding((FrameLayout) rootView, binding_loadingViewLayout,
          binding_noResultView, binding_nsmFooter, productList, refreshLayout);
    }
    // getResourceName yields the package:id/name form, naming the first required child the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
