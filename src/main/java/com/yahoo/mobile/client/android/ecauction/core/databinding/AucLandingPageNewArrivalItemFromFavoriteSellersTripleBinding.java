/*
 * Wraps an inflated item layout that holds three images and the two guidelines they are placed
 * against, exposing each through a typed field. The inflate overloads build the hierarchy from the
 * layout resource and pass its root to bind. bind looks up each child by id, reuses the root as
 * the container, and constructs the binding only when all five lookups succeed. Every field is
 * final and set once in the private constructor, so a binding always carries a complete set of
 * views. This binding is also created as a nested binding by the new-arrivals section binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView bottomRightImage;

  /**
   * Guidelines are bound like any other child, so a layout without them fails bind even though a
   * Guideline draws nothing.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final ECSuperImageView leftImage;

  /**
   * Same object as rootView, cast once in bind.
   */
  @NonNull
  public final ConstraintLayout newArrivalsItemContainer;

  @NonNull
  public final ECSuperImageView topRightImage;

  private AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding(
      @NonNull ConstraintLayout rootView, @NonNull ECSuperImageView bottomRightImage,
      @NonNull Guideline guidelineHorizontal, @NonNull Guideline guidelineVertical,
      @NonNull ECSuperImageView leftImage, @NonNull ConstraintLayout newArrivalsItemContainer,
      @NonNull ECSuperImageView topRightImage) {
    this.rootView = rootView;
    this.bottomRightImage = bottomRightImage;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical = guidelineVertical;
    this.leftImage = leftImage;
    this.newArrivalsItemContainer = newArrivalsItemContainer;
    this.topRightImage = topRightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root. Attaching
    // happens only through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_new_arrival_item_from_favorite_sellers_triple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss. If both left_image and
    // top_right_image are absent, the message names only left_image.
    missingId: {
      id = R.id.bottom_right_image;
      ECSuperImageView bottomRightImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightImage == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.left_image;
      ECSuperImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      // Aliasing the root needs no lookup, so it sits between lookups without touching id.
      ConstraintLayout newArrivalsItemContainer = (ConstraintLayout) rootView;

      id = R.id.top_right_image;
      ECSuperImageView topRightImage = ViewBindings.findChildViewById(rootView, id);
      if (topRightImage == null) {
        break missingId;
      }

      return new AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding((ConstraintLayout) rootView,
          bottomRightImage, guidelineHorizontal, guidelineVertical, leftImage,
          newArrivalsItemContainer, topRightImage);
    }
    // id holds the last lookup attempted, which is the one that returned null. The message is
    // "Missing required view with ID: " followed by that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
