/*
 * Gives typed access to the views of the tds_fragment_media_search_result layout: an EmptyView, a
 * ViewStub for a loading view, a RecyclerView for results and an AppCompat Toolbar, all under a
 * ConstraintLayout root. The inflate overloads create the tree and pass its root to bind. bind
 * resolves the four children by ID in order and builds the binding only if all exist. Otherwise it
 * throws a NullPointerException naming the first missing resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_media_search_result layout.
 */
public final class TdsFragmentMediaSearchResultBinding implements ViewBinding {
  /**
   * Exposed through getRoot, and filled by casting the root view in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView tdsSearchEmptyView;

  /**
   * Refers to the stub itself. Once ViewStub.inflate runs, the stub leaves the hierarchy and
   * cannot be inflated again, so this field stops pointing at a live view.
   */
  @NonNull
  public final ViewStub tdsSearchLoadingViewStub;

  /**
   * The binding gives this RecyclerView neither an adapter nor a layout manager.
   */
  @NonNull
  public final RecyclerView tdsSearchResult;

  @NonNull
  public final Toolbar tdsToolbar;

  /**
   * Private, so every instance comes from bind with all four views found.
   */
  private TdsFragmentMediaSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView tdsSearchEmptyView, @NonNull ViewStub tdsSearchLoadingViewStub, @NonNull RecyclerView tdsSearchResult, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsSearchEmptyView = tdsSearchEmptyView;
    this.tdsSearchLoadingViewStub = tdsSearchLoadingViewStub;
    this.tdsSearchResult = tdsSearchResult;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentMediaSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentMediaSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.tds_fragment_media_search_result, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentMediaSearchResultBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup for the error message.
    int id;
    missingId: {
      id = R.id.tds_search_empty_view;
      EmptyView tdsSearchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_search_loading_view_stub;
      ViewStub tdsSearchLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_search_result;
      RecyclerView tdsSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchResult == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast needs a ConstraintLayout root.
      return new TdsFragmentMediaSearchResultBinding((ConstraintLayout) rootView, tdsSearchEmptyView, tdsSearchLoadingViewStub, tdsSearchResult, tdsToolbar);
    }
    // Example: with the RecyclerView missing, id is R.id.tds_search_result here, because the empty
    // view and stub lookups already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
