/*
 * Binds the flagship store gallery layout: a FrameLayout root holding a fast-scroll bar, an
 * included loading layout wrapped in its own binding, a no-result view, a DynamicSpanRecyclerView
 * and a swipe-refresh layout. inflate builds the view tree and passes it to bind, which looks up
 * the children in field order. bind returns a binding only when all five are found; otherwise it
 * throws with the missing id.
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
import com.yahoo.mobile.client.android.ecshopping.ui.DynamicSpanRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ECSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollBar;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

public final class ShpFragmentFlagshipStoreGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FastScrollBar fastScrollBar;

  @NonNull
  public final ShpLayoutLoadingViewBinding includeLayoutLoadingView;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final DynamicSpanRecyclerView recyclerView;

  @NonNull
  public final ECSwipeRefreshLayout refreshLayout;

  private ShpFragmentFlagshipStoreGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull FastScrollBar fastScrollBar,
      @NonNull ShpLayoutLoadingViewBinding includeLayoutLoadingView,
      @NonNull NoResultView noResultView, @NonNull DynamicSpanRecyclerView recyclerView,
      @NonNull ECSwipeRefreshLayout refreshLayout) {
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
  public static ShpFragmentFlagshipStoreGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it detached for the caller
    // to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFlagshipStoreGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens in addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_fragment_flagship_store_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFlagshipStoreGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return, so the statements after it run only when some
    // lookup found nothing.
    missingId: {
      id = R.id.fast_scroll_bar;
      FastScrollBar fastScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (fastScrollBar == null) {
        break missingId;
      }

      id = R.id.include_layout_loading_view;
      // The include is fetched as a plain View and is wrapped only once the null check has passed.
      View includeLayoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutLoadingView == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_includeLayoutLoadingView = ShpLayoutLoadingViewBinding.bind(includeLayoutLoadingView);

      id = R.id.no_result_view;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The variable's type drives the generic cast: the recycler_view id is bound as a
      // ShpRecyclerView in the favorite store list but must here be a DynamicSpanRecyclerView, or
      // a ClassCastException results.
      DynamicSpanRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ECSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The layout's top view must be a FrameLayout for this cast to succeed.
      return new ShpFragmentFlagshipStoreGalleryBinding((FrameLayout) rootView, fastScrollBar,
          binding_includeLayoutLoadingView, noResultView, recyclerView, refreshLayout);
    }
    // id still holds the failing id, such as R.id.no_result_view when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
