/*
 * Binds the views of the shp_fragment_favorite_brand_list layout to typed fields, so a fragment
 * can reach them without repeated lookups. Both inflate overloads inflate the layout and pass its
 * root to bind. An already inflated root can also go straight to bind. bind resolves each required
 * child in a fixed order and wraps each included layout in that layout's own binding object. If
 * any id is absent, bind throws, so a returned instance has every field set.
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

public final class ShpFragmentFavoriteBrandListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root: bind casts rootView itself rather than looking it up, so
   * container and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout container;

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

  private ShpFragmentFavoriteBrandListBinding(@NonNull ConstraintLayout rootView,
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
  public static ShpFragmentFavoriteBrandListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout_
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFavoriteBrandListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so parent only supplies layout params. The view is attached
    // by hand below. That needs a non-null parent when attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.shp_fragment_favorite_brand_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFavoriteBrandListBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a ConstraintLayout fails here
      // with ClassCastException instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.include_empty_content;
      // Included layouts are found as plain Views and handed to their own binding's bind, which
      // resolves the views inside them.
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

      // Lookups run in this order, so when several ids are absent the error names the first. For
      // example, with recycler_view and refresh_layout both gone, the message cites recycler_view.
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

      return new ShpFragmentFavoriteBrandListBinding((ConstraintLayout) rootView, container,
          binding_includeEmptyContent, binding_loadingViewLayout, recyclerView, refreshLayout,
          binding_sectionHeaderLayout);
    }
    // This is reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
