/*
 * Binds the favorite-sellers new-arrivals screen layout: a FrameLayout root, also exposed as
 * rootAllNewArrivalsFromFavoriteSellers, containing a RecyclerView, a VerticalSwipeRefreshLayout
 * and an included loading layout. bind looks up the children in order and wraps the included
 * loader in its own AucLoadingDefaultBinding, so callers reach the loader's views through a nested
 * binding rather than a plain View. A missing loader, list or refresh view stops bind with an
 * exception naming that ID.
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

public final class AucFragmentAllNewArrivalsFromFavoriteSellersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding built by AucLoadingDefaultBinding.bind from the view with ID loader, not that
   * raw view itself.
   */
  @NonNull
  public final AucLoadingDefaultBinding loader;

  @NonNull
  public final RecyclerView recyclerViewContent;

  @NonNull
  public final FrameLayout rootAllNewArrivalsFromFavoriteSellers;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentAllNewArrivalsFromFavoriteSellersBinding(@NonNull FrameLayout rootView,
      @NonNull AucLoadingDefaultBinding loader, @NonNull RecyclerView recyclerViewContent,
      @NonNull FrameLayout rootAllNewArrivalsFromFavoriteSellers,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.loader = loader;
    this.recyclerViewContent = recyclerViewContent;
    this.rootAllNewArrivalsFromFavoriteSellers = rootAllNewArrivalsFromFavoriteSellers;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentAllNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentAllNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; the root is attached solely by the addView call
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_all_new_arrivals_from_favorite_sellers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentAllNewArrivalsFromFavoriteSellersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader;
      // The loader is taken as a plain View and handed to AucLoadingDefaultBinding.bind, so any
      // exception thrown inside that nested bind propagates out of this method rather than
      // reaching the missing-ID message below.
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loader = AucLoadingDefaultBinding.bind(loader);

      id = R.id.recycler_view_content;
      RecyclerView recyclerViewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContent == null) {
        break missingId;
      }

      // The root cast sits between lookups; it needs no ID and never triggers the break.
      FrameLayout rootAllNewArrivalsFromFavoriteSellers = (FrameLayout) rootView;

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucFragmentAllNewArrivalsFromFavoriteSellersBinding((FrameLayout) rootView, binding_loader,
          recyclerViewContent, rootAllNewArrivalsFromFavoriteSellers, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
