/*
 * Gives typed access to the views of the auc_fragment_my_auc_followed_sellers layout: an included
 * empty-content layout, a Loader view, a RecyclerView for followed sellers and a swipe-refresh
 * layout. inflate builds the tree from the layout resource and calls bind. bind checks the four
 * children in order and builds the binding only when all are present. Otherwise it throws with the
 * resource name of the first missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentMyAucFollowedSellersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AucEmptyContentBinding emptyViewContainer;

  @NonNull
  public final Loader loader;

  @NonNull
  public final RecyclerView rvFollows;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentMyAucFollowedSellersBinding(@NonNull FrameLayout rootView,
      @NonNull AucEmptyContentBinding emptyViewContainer, @NonNull Loader loader,
      @NonNull RecyclerView rvFollows, @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyViewContainer = emptyViewContainer;
    this.loader = loader;
    this.rvFollows = rvFollows;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyAucFollowedSellersBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout's root receives no parent-based layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyAucFollowedSellersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params, and attaching happens below. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_my_auc_followed_sellers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyAucFollowedSellersBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the first missing view's id. No lookups run
    // after the first failure.
    missingId: {
      id = R.id.empty_view_container;
      View emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }
      // The included empty-content layout is bound by its own class.
      AucEmptyContentBinding binding_emptyViewContainer = AucEmptyContentBinding.bind(emptyViewContainer);

      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.rv_follows;
      RecyclerView rvFollows = ViewBindings.findChildViewById(rootView, id);
      if (rvFollows == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout.
      return new AucFragmentMyAucFollowedSellersBinding((FrameLayout) rootView,
          binding_emptyViewContainer, loader, rvFollows, swipeRefresh);
    }
    // If the empty-content view is missing, id is R.id.empty_view_container and the message ends
    // with package:id/empty_view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
