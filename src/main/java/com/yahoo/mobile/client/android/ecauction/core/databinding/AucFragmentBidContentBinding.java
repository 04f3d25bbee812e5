/*
 * Binds the bid-content fragment layout to typed fields. inflate creates the tree from
 * R.layout.auc_fragment_bid_content and always passes it to bind. bind finds the empty view,
 * loader, list and swipe-refresh children by ID in that order, turning the first two into nested
 * bindings, then builds an immutable holder. A missing child stops the lookups at once and is
 * reported as a NullPointerException carrying the resource name of the absent ID.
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

public final class AucFragmentBidContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AucEmptyContentBinding emptyViewBidContent;

  @NonNull
  public final AucLoadingDefaultBinding loaderBidContent;

  @NonNull
  public final RecyclerView rvBidContent;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefreshBidContent;

  private AucFragmentBidContentBinding(@NonNull FrameLayout rootView,
      @NonNull AucEmptyContentBinding emptyViewBidContent,
      @NonNull AucLoadingDefaultBinding loaderBidContent, @NonNull RecyclerView rvBidContent,
      @NonNull VerticalSwipeRefreshLayout swipeRefreshBidContent) {
    this.rootView = rootView;
    this.emptyViewBidContent = emptyViewBidContent;
    this.loaderBidContent = loaderBidContent;
    this.rvBidContent = rvBidContent;
    this.swipeRefreshBidContent = swipeRefreshBidContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBidContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBidContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true flag with a null parent fails
    // at addView; the parent argument still supplies layout parameters.
    View root = inflater.inflate(R.layout.auc_fragment_bid_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBidContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so the break target below always knows which view is
    // absent.
    missingId: {
      id = R.id.empty_view_bid_content;
      View emptyViewBidContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewBidContent == null) {
        break missingId;
      }
      // Nested binding built from the included view; its own bind runs here, before the remaining
      // lookups.
      AucEmptyContentBinding binding_emptyViewBidContent = AucEmptyContentBinding.bind(emptyViewBidContent);

      id = R.id.loader_bid_content;
      View loaderBidContent = ViewBindings.findChildViewById(rootView, id);
      if (loaderBidContent == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loaderBidContent = AucLoadingDefaultBinding.bind(loaderBidContent);

      id = R.id.rv_bid_content;
      RecyclerView rvBidContent = ViewBindings.findChildViewById(rootView, id);
      if (rvBidContent == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_bid_content;
      VerticalSwipeRefreshLayout swipeRefreshBidContent = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshBidContent == null) {
        break missingId;
      }

      // Unlike the other fields, the root is cast only here, so a non-FrameLayout root throws
      // ClassCastException after all four lookups have succeeded.
      return new AucFragmentBidContentBinding((FrameLayout) rootView, binding_emptyViewBidContent,
          binding_loaderBidContent, rvBidContent, swipeRefreshBidContent);
    }
    // Builds the message from the resource name of the last ID tried, e.g. a missing
    // rv_bid_content yields a name ending in rv_bid_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
