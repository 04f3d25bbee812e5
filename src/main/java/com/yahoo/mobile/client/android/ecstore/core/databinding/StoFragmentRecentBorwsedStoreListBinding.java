/*
 * Binds the recently-browsed store list layout, with a FrameLayout root, to typed final fields.
 * The inflate overloads inflate the layout and delegate to bind. bind looks up the empty-state
 * include, a loading ViewStub, the list and the refresh layout in that order, wrapping the include
 * in StoEmptyContentBinding. A missing view stops the lookups and throws NullPointerException
 * naming that ID, so a returned binding has every field set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentRecentBorwsedStoreListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  /**
   * Held as the stub object itself, not the view it may later inflate into; the field keeps
   * referring to the stub even after the stub has been inflated.
   */
  @NonNull
  public final ViewStub loadingViewstub;

  @NonNull
  public final RecyclerView recentBrowsedStoreList;

  /**
   * Looked up by recent_product_list_refresh_layout, the same ID the product-list layout uses for
   * its refresh view.
   */
  @NonNull
  public final ECSwipeRefreshLayout recentProductListRefreshLayout;

  private StoFragmentRecentBorwsedStoreListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull ViewStub loadingViewstub,
      @NonNull RecyclerView recentBrowsedStoreList,
      @NonNull ECSwipeRefreshLayout recentProductListRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingViewstub = loadingViewstub;
    this.recentBrowsedStoreList = recentBrowsedStoreList;
    this.recentProductListRefreshLayout = recentProductListRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentRecentBorwsedStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentRecentBorwsedStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching is left to the check
    // below, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.sto_fragment_recent_borwsed_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentRecentBorwsedStoreListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks here with id holding the missing view's ID; a full set of views
    // returns from inside the block instead.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include is found as a plain View and then wrapped; its own children are bound by
      // StoEmptyContentBinding.bind.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.loading_viewstub;
      // The stub must still be in the hierarchy when bind runs, because an already-inflated stub
      // is no longer found under its own ID.
      ViewStub loadingViewstub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewstub == null) {
        break missingId;
      }

      id = R.id.recent_browsed_store_list;
      RecyclerView recentBrowsedStoreList = ViewBindings.findChildViewById(rootView, id);
      if (recentBrowsedStoreList == null) {
        break missingId;
      }

      id = R.id.recent_product_list_refresh_layout;
      ECSwipeRefreshLayout recentProductListRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentProductListRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new StoFragmentRecentBorwsedStoreListBinding((FrameLayout) rootView, binding_emptyView,
          loadingViewstub, recentBrowsedStoreList, recentProductListRefreshLayout);
    }
    // The message names only the first missing ID in lookup order, such as empty_view when every
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
