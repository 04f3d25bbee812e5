/*
 * Binds the sto_my_account_rating_center layout: a FrameLayout root holding a
 * RatingCenterRippleView and a RatingCenterStarView. inflate builds the tree and calls bind. bind
 * first casts the root to btnRatingCenter, then looks up the ripple view and the star view by id
 * in that order. The first missing child is named in the thrown exception; on success,
 * btnRatingCenter and getRoot both return the same FrameLayout.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.RatingCenterRippleView;
import com.yahoo.mobile.client.android.ecstore.ui.RatingCenterStarView;

public final class StoMyAccountRatingCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, not a child; it holds the same object as rootView.
   */
  @NonNull
  public final FrameLayout btnRatingCenter;

  @NonNull
  public final RatingCenterRippleView ratingCenterRipple;

  @NonNull
  public final RatingCenterStarView ratingCenterStar;

  private StoMyAccountRatingCenterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnRatingCenter, @NonNull RatingCenterRippleView ratingCenterRipple,
      @NonNull RatingCenterStarView ratingCenterStar) {
    this.rootView = rootView;
    this.btnRatingCenter = btnRatingCenter;
    this.ratingCenterRipple = ratingCenterRipple;
    this.ratingCenterStar = ratingCenterStar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMyAccountRatingCenterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared throw, with id still set
    // to the view that was not found.
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any missing-view check.
      FrameLayout btnRatingCenter = (FrameLayout) rootView;

      id = R.id.rating_center_ripple;
      RatingCenterRippleView ratingCenterRipple = ViewBindings.findChildViewById(rootView, id);
      if (ratingCenterRipple == null) {
        break missingId;
      }

      // Looked up only after the ripple view is found, so if both are absent the error names
      // rating_center_ripple.
      id = R.id.rating_center_star;
      RatingCenterStarView ratingCenterStar = ViewBindings.findChildViewById(rootView, id);
      if (ratingCenterStar == null) {
        break missingId;
      }

      // The root is cast a second time here; it succeeds because the same cast already passed
      // above.
      return new StoMyAccountRatingCenterBinding((FrameLayout) rootView, btnRatingCenter,
          ratingCenterRipple, ratingCenterStar);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoMyAccountRatingCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMyAccountRatingCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the FrameLayout root, which bind then casts.
    View root = inflater.inflate(R.layout.sto_my_account_rating_center, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }
}
