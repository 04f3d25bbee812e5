/*
 * Binds the sto_next_ratable_product layout, two FrameLayouts, a CardView and a
 * StoReviewStarsView, into a parent supplied by the caller. inflate adds the layout's views
 * straight into parent and then binds parent itself, so getRoot returns that parent and is typed
 * only as View. bind checks four ids in a fixed order and throws a NullPointerException naming the
 * first absent one.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoNextRatableProductBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever parent the views were inflated into, or whatever
   * view was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout btnRatingNextTime;

  @NonNull
  public final CardView nextRatableProductCardView;

  @NonNull
  public final StoReviewStarsView nextRatableProductRatingStars;

  @NonNull
  public final FrameLayout nextRatableProductRatingStarsContainer;

  private StoNextRatableProductBinding(@NonNull View rootView,
      @NonNull FrameLayout btnRatingNextTime, @NonNull CardView nextRatableProductCardView,
      @NonNull StoReviewStarsView nextRatableProductRatingStars,
      @NonNull FrameLayout nextRatableProductRatingStarsContainer) {
    this.rootView = rootView;
    this.btnRatingNextTime = btnRatingNextTime;
    this.nextRatableProductCardView = nextRatableProductCardView;
    this.nextRatableProductRatingStars = nextRatableProductRatingStars;
    this.nextRatableProductRatingStarsContainer = nextRatableProductRatingStarsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoNextRatableProductBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, because this parent is both the inflation target and the
    // root that gets bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, and its return value is
    // not kept; the lookups in bind run against parent.
    inflater.inflate(R.layout.sto_next_ratable_product, parent);
    return bind(parent);
  }

  @NonNull
  public static StoNextRatableProductBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.btn_rating_next_time;
      FrameLayout btnRatingNextTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingNextTime == null) {
        break missingId;
      }

      id = R.id.next_ratable_product_card_view;
      CardView nextRatableProductCardView = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableProductCardView == null) {
        break missingId;
      }

      id = R.id.next_ratable_product_rating_stars;
      StoReviewStarsView nextRatableProductRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableProductRatingStars == null) {
        break missingId;
      }

      id = R.id.next_ratable_product_rating_stars_container;
      FrameLayout nextRatableProductRatingStarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextRatableProductRatingStarsContainer == null) {
        break missingId;
      }

      // rootView is passed uncast, so any View containing the four ids can be bound, such as the
      // parent given to inflate.
      return new StoNextRatableProductBinding(rootView, btnRatingNextTime,
          nextRatableProductCardView, nextRatableProductRatingStars,
          nextRatableProductRatingStarsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
