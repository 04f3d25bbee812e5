/*
 * Binds the bidded-listing list layout to typed fields. inflate creates the tree from
 * R.layout.auc_fragment_bidded_listing_list and always delegates to bind. bind checks the loader,
 * list and swipe-refresh children in that order, wraps the loader in its own binding, and exposes
 * the root a second time as content. The first absent ID ends the lookups with a
 * NullPointerException naming it.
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

public final class AucFragmentBiddedListingListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Alias of rootView: both fields refer to the cast layout root.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final AucLoadingDefaultBinding loader;

  @NonNull
  public final RecyclerView rvBiddedList;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentBiddedListingListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content, @NonNull AucLoadingDefaultBinding loader,
      @NonNull RecyclerView rvBiddedList, @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.content = content;
    this.loader = loader;
    this.rvBiddedList = rvBiddedList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBiddedListingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBiddedListingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; addView below does it, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_bidded_listing_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBiddedListingListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the break target always reports the view that was not
    // found.
    missingId: {
      // The root must be a FrameLayout, otherwise this cast throws ClassCastException before any
      // child is searched.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loader = AucLoadingDefaultBinding.bind(loader);

      id = R.id.rv_bidded_list;
      RecyclerView rvBiddedList = ViewBindings.findChildViewById(rootView, id);
      if (rvBiddedList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucFragmentBiddedListingListBinding((FrameLayout) rootView, content,
          binding_loader, rvBiddedList, swipeRefresh);
    }
    // Only reached via break, with id set to the missing view's ID, e.g. rv_bidded_list when the
    // list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
