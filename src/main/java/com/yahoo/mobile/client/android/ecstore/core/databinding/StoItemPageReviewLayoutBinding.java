/*
 * Binds the sto_item_page_review_layout, a LinearLayout holding a CardView with ID
 * btn_show_all_reviews and a RecyclerView with ID product_reviews_recycler_view. bind requires
 * both, searching for the card first, and throws a NullPointerException with the first missing
 * name. inflate creates the tree and delegates to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemPageReviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView btnShowAllReviews;

  /**
   * Only the view is bound. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView productReviewsRecyclerView;

  private StoItemPageReviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btnShowAllReviews,
      @NonNull RecyclerView productReviewsRecyclerView) {
    this.rootView = rootView;
    this.btnShowAllReviews = btnShowAllReviews;
    this.productReviewsRecyclerView = productReviewsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemPageReviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPageReviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the LinearLayout root that bind casts. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_page_review_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemPageReviewLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    // If both views are missing, id still holds btn_show_all_reviews when the block breaks,
    // because that lookup runs first.
    missingId: {
      id = R.id.btn_show_all_reviews;
      CardView btnShowAllReviews = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllReviews == null) {
        break missingId;
      }

      id = R.id.product_reviews_recycler_view;
      RecyclerView productReviewsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productReviewsRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new StoItemPageReviewLayoutBinding((LinearLayout) rootView, btnShowAllReviews,
          productReviewsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
