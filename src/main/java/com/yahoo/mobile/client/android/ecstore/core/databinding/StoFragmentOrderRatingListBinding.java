/*
 * Binds the order rating list layout: a FrameLayout root holding an empty-content block, a
 * StoHeartBeatingView and a RecyclerView. inflate creates the tree and passes it to bind. bind
 * looks up each view by id in a fixed order and wraps the empty block in its own binding. It then
 * either builds the holder or throws an exception naming the first id it could not find.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentOrderRatingListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding built from the view with id empty_view, not that raw view.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final StoHeartBeatingView loadingView;

  @NonNull
  public final RecyclerView ratingList;

  private StoFragmentOrderRatingListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull StoHeartBeatingView loadingView,
      @NonNull RecyclerView ratingList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.ratingList = ratingList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentOrderRatingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentOrderRatingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout root, because an attaching inflate would
    // return the parent instead. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_order_rating_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentOrderRatingListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching. For example, if empty_view is found but loading_view is
    // not, the block exits with id equal to R.id.loading_view, and rating_list is never looked up.
    missingId: {
      View emptyView;
      id = R.id.empty_view;
      emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested binding is built before the next lookup, so any checks it makes run first.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      StoHeartBeatingView loadingView;
      id = R.id.loading_view;
      loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      RecyclerView ratingList;
      id = R.id.rating_list;
      ratingList = ViewBindings.findChildViewById(rootView, id);
      if (ratingList == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed, so a root that is not a
      // FrameLayout shows up here as ClassCastException.
      return new StoFragmentOrderRatingListBinding((FrameLayout) rootView, binding_emptyView,
          loadingView, ratingList);
    }
    // getResourceName returns the full name in the form package:id/entry, which becomes the suffix
    // of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
