/*
 * Binds the image search result screen's layout to typed fields: a ConstraintLayout root holding
 * an empty-content include, a header Space, a RecyclerView of results and a swipe-refresh layout.
 * Both inflate overloads lead into bind. bind looks up each required child in a fixed order and
 * either builds the binding or throws, naming the first view it could not find. The fields are
 * final, so a binding keeps referring to the views that were found at bind time.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentImageSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding for the included empty-content layout rather than the raw included
   * view.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final Space headerPlaceholder;

  @NonNull
  public final RecyclerView imageSearchResultList;

  @NonNull
  public final ECSwipeRefreshLayout swipeRefreshLayout;

  private StoFragmentImageSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull Space headerPlaceholder,
      @NonNull RecyclerView imageSearchResultList,
      @NonNull ECSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.headerPlaceholder = headerPlaceholder;
    this.imageSearchResultList = imageSearchResultList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentImageSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentImageSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute the root's layout params, while false stops it from
    // attaching the root. When attachToParent is true, parent must be non-null, since addView is
    // then called on it directly.
    View root = inflater.inflate(R.layout.sto_fragment_image_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentImageSearchResultBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to that view's ID, so the code
    // after the block runs only on failure. For example, if empty_view is found but
    // header_placeholder is not, the message names header_placeholder.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.header_placeholder;
      Space headerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerPlaceholder == null) {
        break missingId;
      }

      id = R.id.image_search_result_list;
      RecyclerView imageSearchResultList = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchResultList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      ECSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new StoFragmentImageSearchResultBinding((ConstraintLayout) rootView, binding_emptyView,
          headerPlaceholder, imageSearchResultList, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
