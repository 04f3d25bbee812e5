/*
 * Binds the shp_fragment_flash_sale_list layout, whose root FrameLayout holds an empty-content
 * include, a loading-view include, a recycler view and an up-down swipe-refresh layout. Both
 * inflate overloads end in bind. bind casts the root, then resolves the four children by id in
 * that order. It wraps each include in its own binding. The first id it cannot find is named in a
 * NullPointerException.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpUpDownSwipeRefreshLayout;

public final class ShpFragmentFlashSaleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Alias of the root FrameLayout: bind takes it by a cast rather than finding it by id.
   */
  @NonNull
  public final FrameLayout flashSaleListContainer;

  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpLayoutLoadingViewBinding includeLoadingView;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpUpDownSwipeRefreshLayout refreshLayout;

  private ShpFragmentFlashSaleListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flashSaleListContainer,
      @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpLayoutLoadingViewBinding includeLoadingView,
      @NonNull ShpRecyclerView recyclerView, @NonNull ShpUpDownSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.flashSaleListContainer = flashSaleListContainer;
    this.includeEmptyContent = includeEmptyContent;
    this.includeLoadingView = includeLoadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFlashSaleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFlashSaleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_flash_sale_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFlashSaleListBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout fails at once with
      // ClassCastException.
      FrameLayout flashSaleListContainer = (FrameLayout) rootView;

      id = R.id.include_empty_content;
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      // The empty-content include is wrapped in its own binding before the next lookup runs, so
      // its inner views are resolved at this point in the order.
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.include_loading_view;
      View includeLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingView == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_includeLoadingView = ShpLayoutLoadingViewBinding.bind(includeLoadingView);

      id = R.id.recycler_view;
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The last lookup. If both recycler_view and refresh_layout are absent, the error names
      // recycler_view because it is checked first.
      ShpUpDownSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ShpFragmentFlashSaleListBinding((FrameLayout) rootView, flashSaleListContainer,
          binding_includeEmptyContent, binding_includeLoadingView, recyclerView, refreshLayout);
    }
    // getResourceName expands the int id to package:type/entry. For example, a missing
    // include_loading_view gives a message ending in id/include_loading_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
