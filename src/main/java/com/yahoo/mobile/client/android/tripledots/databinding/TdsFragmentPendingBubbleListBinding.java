/*
 * Wraps the views of the tds_fragment_pending_bubble_list layout: a RecyclerView, an EmptyView and
 * a ViewStub for a loading view, all under a ConstraintLayout root. The inflate overloads create
 * the tree and pass its root to bind. bind resolves the three children by ID in a fixed order and
 * builds the binding only when every one exists. The first missing child raises a
 * NullPointerException naming its resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_pending_bubble_list layout.
 */
public final class TdsFragmentPendingBubbleListBinding implements ViewBinding {
  /**
   * Exposed through getRoot, and filled by casting the root view in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound without an adapter or layout manager; the binding sets neither.
   */
  @NonNull
  public final RecyclerView tdsPendingBubbleList;

  @NonNull
  public final EmptyView tdsPendingBubbleListEmptyView;

  /**
   * Refers to the stub itself. After ViewStub.inflate the stub is out of the hierarchy and cannot
   * inflate again, so the loaded view must be taken from inflate's return value.
   */
  @NonNull
  public final ViewStub tdsPendingBubbleListLoadingViewStub;

  /**
   * Private, so every instance comes from bind with all three views found.
   */
  private TdsFragmentPendingBubbleListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsPendingBubbleList, @NonNull EmptyView tdsPendingBubbleListEmptyView, @NonNull ViewStub tdsPendingBubbleListLoadingViewStub) {
    this.rootView = rootView;
    this.tdsPendingBubbleList = tdsPendingBubbleList;
    this.tdsPendingBubbleListEmptyView = tdsPendingBubbleListEmptyView;
    this.tdsPendingBubbleListLoadingViewStub = tdsPendingBubbleListLoadingViewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentPendingBubbleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentPendingBubbleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.tds_fragment_pending_bubble_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentPendingBubbleListBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the error path can report it.
    int id;
    missingId: {
      id = R.id.tds_pending_bubble_list;
      RecyclerView tdsPendingBubbleList = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleList == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_list_empty_view;
      EmptyView tdsPendingBubbleListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleListEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_list_loading_view_stub;
      ViewStub tdsPendingBubbleListLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleListLoadingViewStub == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast needs a ConstraintLayout root.
      return new TdsFragmentPendingBubbleListBinding((ConstraintLayout) rootView, tdsPendingBubbleList, tdsPendingBubbleListEmptyView, tdsPendingBubbleListLoadingViewStub);
    }
    // Example: if only the stub is absent, id is R.id.tds_pending_bubble_list_loading_view_stub
    // here, and the message carries that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
