/*
 * Binds a layout with a ConstraintLayout root that holds five images and four guidelines. inflate
 * creates the layout and passes its root to bind. bind looks up the nine children by id in a fixed
 * order and throws with the resource name of the first missing one. The container field is the
 * root itself, so getRoot and newArrivalsItemContainer return the same object. Only the private
 * constructor sets the fields, and bind calls it only after every lookup has succeeded, so no
 * field is null.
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

public final class AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView bottomLeftImage;

  @NonNull
  public final ECSuperImageView bottomRightImage;

  @NonNull
  public final Guideline guidelineHorizontal;

  /**
   * The three vertical guidelines are separate children, each found by its own id in bind.
   */
  @NonNull
  public final Guideline guidelineVerticalLeft;

  @NonNull
  public final Guideline guidelineVerticalMiddle;

  @NonNull
  public final Guideline guidelineVerticalRight;

  @NonNull
  public final ECSuperImageView leftImage;

  /**
   * Refers to the root view, not a child; bind takes it by casting the root.
   */
  @NonNull
  public final ConstraintLayout newArrivalsItemContainer;

  @NonNull
  public final ECSuperImageView topLeftImage;

  @NonNull
  public final ECSuperImageView topRightImage;

  /**
   * Private, so instances come only from bind once all nine children are found.
   */
  private AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding(
      @NonNull ConstraintLayout rootView, @NonNull ECSuperImageView bottomLeftImage,
      @NonNull ECSuperImageView bottomRightImage, @NonNull Guideline guidelineHorizontal,
      @NonNull Guideline guidelineVerticalLeft, @NonNull Guideline guidelineVerticalMiddle,
      @NonNull Guideline guidelineVerticalRight, @NonNull ECSuperImageView leftImage,
      @NonNull ConstraintLayout newArrivalsItemContainer, @NonNull ECSuperImageView topLeftImage,
      @NonNull ECSuperImageView topRightImage) {
    this.rootView = rootView;
    this.bottomLeftImage = bottomLeftImage;
    this.bottomRightImage = bottomRightImage;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVerticalLeft = guidelineVerticalLeft;
    this.guidelineVerticalMiddle = guidelineVerticalMiddle;
    this.guidelineVerticalRight = guidelineVerticalRight;
    this.leftImage = leftImage;
    this.newArrivalsItemContainer = newArrivalsItemContainer;
    this.topLeftImage = topLeftImage;
    this.topRightImage = topRightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating without a parent ignores the root's XML layout params and leaves the view
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches by hand afterwards, so a true flag needs a
    // non-null parent. The parent still decides the type of the root's layout params.
    View root = inflater.inflate(R.layout.auc_landing_page_new_arrival_item_from_favorite_sellers_quintuple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding bind(
      @NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // id is updated before every lookup, so at a break it names the child that failed, and all
    // later lookups are skipped. For example, if the first four are found but
    // guideline_vertical_middle is not, the exception names guideline_vertical_middle and the
    // remaining four are never searched.
    missingId: {
      id = R.id.bottom_left_image;
      ECSuperImageView bottomLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftImage == null) {
        break missingId;
      }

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

      id = R.id.guideline_vertical_left;
      Guideline guidelineVerticalLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalLeft == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_middle;
      Guideline guidelineVerticalMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalMiddle == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_right;
      Guideline guidelineVerticalRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalRight == null) {
        break missingId;
      }

      id = R.id.left_image;
      ECSuperImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast, not looked up, and cannot cause a break.
      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout newArrivalsItemContainer = (ConstraintLayout) rootView;

      id = R.id.top_left_image;
      ECSuperImageView topLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (topLeftImage == null) {
        break missingId;
      }

      id = R.id.top_right_image;
      ECSuperImageView topRightImage = ViewBindings.findChildViewById(rootView, id);
      if (topRightImage == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root is passed both as rootView and as
      // the container, so the two fields share one view.
      return new AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding(
          (ConstraintLayout) rootView, bottomLeftImage, bottomRightImage, guidelineHorizontal,
          guidelineVerticalLeft, guidelineVerticalMiddle, guidelineVerticalRight, leftImage,
          newArrivalsItemContainer, topLeftImage, topRightImage);
    }
    // getResourceName maps the failed id to its package:type/entry name, so the message says which
    // view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
