/*
 * Gives typed access to the views of the favorite-store grid fragment layout. Inflating goes
 * through bind, which finds the empty-content include, the refresh frame and the recommended-store
 * list by ID in that order. It wraps the include in its own binding as soon as it is found. The
 * binding is built only when every lookup succeeds; otherwise bind throws a NullPointerException
 * naming the first missing ID. The root is cast to FrameLayout and returned by getRoot.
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

public final class StoFragmentFavoriteStoreGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final ECSwipeRefreshLayout pullToRefreshFrame;

  @NonNull
  public final RecyclerView recommendedStoreList;

  private StoFragmentFavoriteStoreGridBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView,
      @NonNull ECSwipeRefreshLayout pullToRefreshFrame,
      @NonNull RecyclerView recommendedStoreList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.pullToRefreshFrame = pullToRefreshFrame;
    this.recommendedStoreList = recommendedStoreList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentFavoriteStoreGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout attributes from the XML have no container to
    // be resolved against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentFavoriteStoreGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_favorite_store_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentFavoriteStoreGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include's binding is created before the later lookups run; if one of those fails, this
      // child binding is dropped along with the exception.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.pull_to_refresh_frame;
      ECSwipeRefreshLayout pullToRefreshFrame = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshFrame == null) {
        break missingId;
      }

      id = R.id.recommended_store_list;
      RecyclerView recommendedStoreList = ViewBindings.findChildViewById(rootView, id);
      if (recommendedStoreList == null) {
        break missingId;
      }

      return new StoFragmentFavoriteStoreGridBinding((FrameLayout) rootView, binding_emptyView,
          pullToRefreshFrame, recommendedStoreList);
    }
    // getResourceName gives the full resource name of the missing ID, so a failed lookup of
    // recommended_store_list reports that name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
