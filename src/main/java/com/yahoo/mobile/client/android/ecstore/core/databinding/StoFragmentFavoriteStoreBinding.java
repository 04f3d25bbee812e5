/*
 * Gives typed access to the views of the favorite-store fragment layout. Either inflate overload
 * inflates that layout and hands its root to bind. bind looks up the empty-content include, the
 * store list and the refresh frame by ID in that order. It builds the binding only when all three
 * are found; otherwise it throws a NullPointerException naming the first missing ID. The root must
 * be a FrameLayout, and the same root object is stored as both rootView and storeContainerNew.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentFavoriteStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView favoriteStoreList;

  @NonNull
  public final ECSwipeRefreshLayout pullToRefreshFrame;

  @NonNull
  public final FrameLayout storeContainerNew;

  private StoFragmentFavoriteStoreBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView favoriteStoreList,
      @NonNull ECSwipeRefreshLayout pullToRefreshFrame, @NonNull FrameLayout storeContainerNew) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.favoriteStoreList = favoriteStoreList;
    this.pullToRefreshFrame = pullToRefreshFrame;
    this.storeContainerNew = storeContainerNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentFavoriteStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentFavoriteStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root rather than the parent,
    // while the parent still supplies layout params. Attaching is then done separately with
    // addView, so the returned view stays the layout's own root.
    View root = inflater.inflate(R.layout.sto_fragment_favorite_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentFavoriteStoreBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID it was
    // seeking, and the code after the block turns that ID into the error message.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.favorite_store_list;
      RecyclerView favoriteStoreList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStoreList == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_frame;
      ECSwipeRefreshLayout pullToRefreshFrame = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshFrame == null) {
        break missingId;
      }

      // The store container is the root view itself
      FrameLayout storeContainerNew = (FrameLayout) rootView;

      // The cast assumes the layout's root element is a FrameLayout; any other root type fails
      // here with a ClassCastException.
      return new StoFragmentFavoriteStoreBinding((FrameLayout) rootView, binding_emptyView,
          favoriteStoreList, pullToRefreshFrame, storeContainerNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
