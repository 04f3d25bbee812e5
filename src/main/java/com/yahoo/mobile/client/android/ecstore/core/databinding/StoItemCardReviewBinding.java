/*
 * Binds the sto_item_card_review layout, exposing a review-count TextView and a StoReviewStarsView
 * under a LinearLayout root. The static factories inflate the layout or accept a view, then
 * delegate to bind. bind looks up review_count first and review_star_view second. It either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoItemCardReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reviewCount;

  @NonNull
  public final StoReviewStarsView reviewStarView;

  /**
   * Private, so the only instances are those bind creates once both children are found.
   */
  private StoItemCardReviewBinding(@NonNull LinearLayout rootView, @NonNull TextView reviewCount,
      @NonNull StoReviewStarsView reviewStarView) {
    this.rootView = rootView;
    this.reviewCount = reviewCount;
    this.reviewStarView = reviewStarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same root the children were found under, typed as LinearLayout to match the cast
    // in bind.
    return rootView;
  }

  @NonNull
  public static StoItemCardReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCardReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters for the inflated root here.
    View root = inflater.inflate(R.layout.sto_item_card_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCardReviewBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.review_count;
      TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
      if (reviewCount == null) {
        break missingId;
      }

      id = R.id.review_star_view;
      // The lookup result is cast to the assignment's type, so a view with this id that is not a
      // StoReviewStarsView fails with ClassCastException rather than returning null.
      StoReviewStarsView reviewStarView = ViewBindings.findChildViewById(rootView, id);
      if (reviewStarView == null) {
        break missingId;
      }

      return new StoItemCardReviewBinding((LinearLayout) rootView, reviewCount, reviewStarView);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
