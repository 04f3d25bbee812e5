/*
 * Binds a layout whose root is a ConstraintLayout to a recycler view, a swipe-refresh layout and
 * three included layouts. Each included layout is wrapped in its own binding class. bind casts the
 * root, finds each child by id in a fixed order and throws naming the first id it cannot find.
 * inflate creates the tree, attaches it when asked and defers to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentRecentBrowsedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * container is the root itself, not a child found by id, so it and rootView refer to the same
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * This field and two others hold nested bindings rather than raw views, which gives typed access
   * to the children of the included layouts.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpLayoutLoadingViewBinding loadingViewLayout;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpListitemGenericHeaderBinding sectionHeaderLayout;

  private ShpFragmentRecentBrowsedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpLayoutLoadingViewBinding loadingViewLayout,
      @NonNull ShpRecyclerView recyclerView, @NonNull ShpSwipeRefreshLayout refreshLayout,
      @NonNull ShpListitemGenericHeaderBinding sectionHeaderLayout) {
    this.rootView = rootView;
    this.container = container;
    this.includeEmptyContent = includeEmptyContent;
    this.loadingViewLayout = loadingViewLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.sectionHeaderLayout = sectionHeaderLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentRecentBrowsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentRecentBrowsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it. Passing parent
    // to inflate only supplies the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_recent_browsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentRecentBrowsedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the one that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before a missing child can be reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.include_empty_content;
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      // The included root is found as a plain View and then wrapped by its own binding class. The
      // loading layout and the section header below follow the same two steps.
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

      id = R.id.recycler_view;
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.section_header_layout;
      View sectionHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderLayout == null) {
        break missingId;
      }
      ShpListitemGenericHeaderBinding binding_sectionHeaderLayout = ShpListitemGenericHeaderBinding.bind(sectionHeaderLayout);

      return new ShpFragmentRecentBrowsedBinding((ConstraintLayout) rootView, container,
          binding_includeEmptyContent, binding_loadingViewLayout, recyclerView, refreshLayout,
          binding_sectionHeaderLayout);
    }
    // Reached only through a break. id names the first lookup that returned null, in the order
    // include_empty_content, loading_view_layout, recycler_view, refresh_layout,
    // section_header_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
