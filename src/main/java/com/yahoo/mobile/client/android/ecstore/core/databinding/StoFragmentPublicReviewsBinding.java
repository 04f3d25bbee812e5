/*
 * Binds the sto_fragment_public_reviews layout's FrameLayout root to its empty-state container,
 * its RecyclerView and its ECSwipeRefreshLayout. inflate inflates the layout, attaches it only
 * when asked, and passes the root to bind. bind looks up the three IDs in order, wraps empty_view
 * in a StoEmptyContentBinding, and throws a NullPointerException with the resource name of the
 * first missing ID.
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

public final class StoFragmentPublicReviewsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding built from the empty_view child by StoEmptyContentBinding.bind.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView publicReviewsRecyclerView;

  @NonNull
  public final ECSwipeRefreshLayout publicReviewsRefreshLayout;

  private StoFragmentPublicReviewsBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView publicReviewsRecyclerView,
      @NonNull ECSwipeRefreshLayout publicReviewsRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.publicReviewsRecyclerView = publicReviewsRecyclerView;
    this.publicReviewsRefreshLayout = publicReviewsRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentPublicReviewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentPublicReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself. A true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_public_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentPublicReviewsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs first, so a problem inside empty_view surfaces before the list and
      // refresh layout are searched.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.public_reviews_recycler_view;
      RecyclerView publicReviewsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (publicReviewsRecyclerView == null) {
        break missingId;
      }

      id = R.id.public_reviews_refresh_layout;
      ECSwipeRefreshLayout publicReviewsRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (publicReviewsRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws once all three lookups have passed.
      return new StoFragmentPublicReviewsBinding((FrameLayout) rootView, binding_emptyView,
          publicReviewsRecyclerView, publicReviewsRefreshLayout);
    }
    // This line is reached only after a break. getResourceName turns the failing id into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
