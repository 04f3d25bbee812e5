/*
 * Binds a layout with a ConstraintLayout root holding one guideline and two images. inflate
 * creates the layout and passes it to bind. bind looks up the guideline, the left image and the
 * right image by id and throws with the name of the first one missing. The root also serves as
 * newArrivalsItemContainer, so that field and getRoot return the same object.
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

public final class AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ECSuperImageView leftImage;

  /**
   * Same object as the root view; bind takes it by cast, not by lookup.
   */
  @NonNull
  public final ConstraintLayout newArrivalsItemContainer;

  @NonNull
  public final ECSuperImageView rightImage;

  /**
   * Private, so only bind creates instances, and it does so with every view already found.
   */
  private AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding(
      @NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ECSuperImageView leftImage, @NonNull ConstraintLayout newArrivalsItemContainer,
      @NonNull ECSuperImageView rightImage) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.leftImage = leftImage;
    this.newArrivalsItemContainer = newArrivalsItemContainer;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the view to parent when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_new_arrival_item_from_favorite_sellers_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding bind(
      @NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // id is set before each lookup, so a break reports the view that failed. For example, if
    // guideline and left_image are found but right_image is not, the message names right_image.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.left_image;
      ECSuperImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      // The container is the root view itself, so it is cast instead of looked up and can never
      // cause a missing-id break.
      ConstraintLayout newArrivalsItemContainer = (ConstraintLayout) rootView;

      id = R.id.right_image;
      ECSuperImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as the container, so both fields refer to one
      // view.
      return new AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding((ConstraintLayout) rootView,
          guideline, leftImage, newArrivalsItemContainer, rightImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
