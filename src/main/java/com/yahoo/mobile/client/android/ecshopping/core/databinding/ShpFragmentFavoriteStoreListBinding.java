/*
 * Binds the favorite store list layout: a ConstraintLayout root holding a swipe-refresh layout, a
 * ShpRecyclerView, and three included layouts for empty content, loading and a section header.
 * Each included layout is wrapped in its own nested binding. bind checks the children in field
 * order, turns each include into its binding as soon as it is found, and throws naming the first
 * missing id. inflate builds the view tree and delegates to bind.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ECSwipeRefreshLayout;

public final class ShpFragmentFavoriteStoreListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpLayoutLoadingViewBinding loadingViewLayout;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ECSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpListitemGenericHeaderBinding sectionHeaderLayout;

  private ShpFragmentFavoriteStoreListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpLayoutLoadingViewBinding loadingViewLayout,
      @NonNull ShpRecyclerView recyclerView,
      @NonNull ECSwipeRefreshLayout refreshLayout,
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
  public static ShpFragmentFavoriteStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFavoriteStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater, so an attachToParent of true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_favorite_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFavoriteStoreListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself, cast rather than searched, because findChildViewById does
      // not match the root view. container and rootView therefore refer to one object, and no id
      // lookup can fail for it.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.include_empty_content;
      // Included layouts are fetched as plain Views, and the nested bind receives the include's
      // root.
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      // Wrapping happens right after each null check, so the nested bind for this include runs
      // before the later lookups are checked.
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

      id = R.id.recycler_view;
      // The generic lookup casts to ShpRecyclerView, so a view with this id of another class fails
      // with a ClassCastException.
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ECSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.section_header_layout;
      View sectionHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderLayout == null) {
        break missingId;
      }
      ShpListitemGenericHeaderBinding binding_sectionHeaderLayout = ShpListitemGenericHeaderBinding.bind(sectionHeaderLayout);

      return new ShpFragmentFavoriteStoreListBinding((ConstraintLayout) rootView, container,
          binding_includeEmptyContent, binding_loadingViewLayout, recyclerView, refreshLayout,
          binding_sectionHeaderLayout);
    }
    // id names whichever lookup broke the block, for example R.id.refresh_layout if only that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
