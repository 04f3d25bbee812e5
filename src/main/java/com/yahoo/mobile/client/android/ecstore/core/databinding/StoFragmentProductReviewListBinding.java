/*
 * Binds the product review list layout: a FrameLayout root holding an empty-content block and a
 * RecyclerView. inflate builds the tree and hands it to bind. bind searches for empty_view and
 * then rating_list, wraps the empty block in its own binding, and either returns the holder or
 * throws with the name of the first id it could not find.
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

public final class StoFragmentProductReviewListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested binding made from the empty_view view, not that view itself.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView ratingList;

  private StoFragmentProductReviewListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView ratingList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ratingList = ratingList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentProductReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentProductReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout root, and the parent is attached separately.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_product_review_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentProductReviewListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if empty_view is found but rating_list is not, the block exits with id equal to
    // R.id.rating_list.
    missingId: {
      View emptyView;
      id = R.id.empty_view;
      emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      RecyclerView ratingList;
      id = R.id.rating_list;
      ratingList = ViewBindings.findChildViewById(rootView, id);
      if (ratingList == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed.
      return new StoFragmentProductReviewListBinding((FrameLayout) rootView, binding_emptyView,
          ratingList);
    }
    // The message ends with the missing view's full name, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
