/*
 * Binds the product collection layout, which has a FrameLayout root and seven required parts.
 * inflate builds the tree and calls bind. bind searches for the parts in a fixed order: empty
 * view, app bar, segment, coordinator container, loading stub, tab layout, view pager. Two of
 * them, the empty view and the segment, are wrapped in their own nested bindings as soon as they
 * are found. If every lookup succeeds, bind returns one immutable holder; the first failed lookup
 * stops the search and raises an exception naming that id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoProductCollectionTabLayout;

public final class StoFragmentProductCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final AppBarLayout innerAppLayout;

  /**
   * Holds the binding built from the item_segment view, so its children are reached through this
   * object rather than through a plain View.
   */
  @NonNull
  public final StoItemSegmentFavoriteBinding itemSegment;

  @NonNull
  public final CoordinatorLayout productCollectionContainer;

  /**
   * Holds the ViewStub itself. Once the stub is inflated, Android replaces it in the hierarchy, so
   * this field keeps pointing at the stub object and not at the inflated loading view.
   */
  @NonNull
  public final ViewStub productCollectionLoadingProgress;

  @NonNull
  public final StoProductCollectionTabLayout productCollectionTabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private StoFragmentProductCollectionBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull AppBarLayout innerAppLayout,
      @NonNull StoItemSegmentFavoriteBinding itemSegment,
      @NonNull CoordinatorLayout productCollectionContainer,
      @NonNull ViewStub productCollectionLoadingProgress,
      @NonNull StoProductCollectionTabLayout productCollectionTabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.innerAppLayout = innerAppLayout;
    this.itemSegment = itemSegment;
    this.productCollectionContainer = productCollectionContainer;
    this.productCollectionLoadingProgress = productCollectionLoadingProgress;
    this.productCollectionTabLayout = productCollectionTabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentProductCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentProductCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root instead of the parent, which bind needs, while the
    // parent still shapes layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_product_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentProductCollectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if the first four views are found but product_collection_loading_progress is
    // absent, the block exits with id set to that id, and the tab layout and view pager are never
    // searched.
    missingId: {
      View emptyView;
      id = R.id.empty_view;
      emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested binding is built right away, before the app bar lookup, so its checks run in
      // that order.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      AppBarLayout innerAppLayout;
      id = R.id.inner_app_layout;
      innerAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerAppLayout == null) {
        break missingId;
      }

      View itemSegment;
      id = R.id.item_segment;
      itemSegment = ViewBindings.findChildViewById(rootView, id);
      if (itemSegment == null) {
        break missingId;
      }
      // The segment view is found as a plain View and typed only through its nested binding.
      StoItemSegmentFavoriteBinding binding_itemSegment = StoItemSegmentFavoriteBinding.bind(itemSegment);

      CoordinatorLayout productCollectionContainer;
      id = R.id.product_collection_container;
      productCollectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (productCollectionContainer == null) {
        break missingId;
      }

      ViewStub productCollectionLoadingProgress;
      id = R.id.product_collection_loading_progress;
      // The stub must still be in the tree when bind runs, because an inflated ViewStub is no
      // longer found by its own id.
      productCollectionLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (productCollectionLoadingProgress == null) {
        break missingId;
      }

      StoProductCollectionTabLayout productCollectionTabLayout;
      id = R.id.product_collection_tab_layout;
      productCollectionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (productCollectionTabLayout == null) {
        break missingId;
      }

      ViewPager2 viewPager;
      id = R.id.view_pager;
      viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so a wrong root type surfaces only after every lookup has
      // passed.
      return new StoFragmentProductCollectionBinding((FrameLayout) rootView, binding_emptyView,
          innerAppLayout, binding_itemSegment, productCollectionContainer,
          productCollectionLoadingProgress, productCollectionTabLayout, viewPager);
    }
    // The exception message ends with the full resource name of the first missing view, in the
    // form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
