/*
 * Holds typed references to the views of the shp_fragment_flagship_gallery layout, whose root is a
 * FrameLayout. Both inflate overloads inflate the layout and hand the root to bind. bind finds the
 * fast-scroll bar, the included loading view, the no-result view, the recycler view and the
 * refresh layout by id, in that order. A missing id stops the lookups and raises a
 * NullPointerException naming it, so a returned binding has all fields set.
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
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollBar;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

public final class ShpFragmentFlagshipGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastScrollBar fastScrollBar;

  @NonNull
  public final ShpLayoutLoadingViewBinding includeLayoutLoadingView;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final ShpDynamicSpanRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  private ShpFragmentFlagshipGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull FastScrollBar fastScrollBar,
      @NonNull ShpLayoutLoadingViewBinding includeLayoutLoadingView,
      @NonNull NoResultView noResultView, @NonNull ShpDynamicSpanRecyclerView recyclerView,
      @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.fastScrollBar = fastScrollBar;
    this.includeLayoutLoadingView = includeLayoutLoadingView;
    this.noResultView = noResultView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFlagshipGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is returned unattached, and attaching is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFlagshipGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand. A true attachToParent with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.shp_fragment_flagship_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFlagshipGalleryBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.fast_scroll_bar;
      // Every field except rootView comes from a lookup below the root; none of them is the root
      // itself.
      FastScrollBar fastScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (fastScrollBar == null) {
        break missingId;
      }

      id = R.id.include_layout_loading_view;
      View includeLayoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutLoadingView == null) {
        break missingId;
      }
      // The included layout is wrapped in its own binding, so its inner views are reached through
      // includeLayoutLoadingView rather than through fields on this class.
      ShpLayoutLoadingViewBinding binding_includeLayoutLoadingView = ShpLayoutLoadingViewBinding.bind(includeLayoutLoadingView);

      id = R.id.no_result_view;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      ShpDynamicSpanRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A root that holds all the ids but is
      // not a FrameLayout fails here with ClassCastException.
      return new ShpFragmentFlagshipGalleryBinding((FrameLayout) rootView, fastScrollBar,
          binding_includeLayoutLoadingView, noResultView, recyclerView, refreshLayout);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing
    // refresh_layout yields a message ending in id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
