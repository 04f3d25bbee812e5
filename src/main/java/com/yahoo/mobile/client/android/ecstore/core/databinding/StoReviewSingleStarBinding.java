/*
 * Binds the single-star layout: a FrameLayout root that holds two ImageViews, one for the empty
 * star and one for the filled star. inflate creates the tree from R.layout.sto_review_single_star
 * and hands it to bind. bind finds both images by id, and if either is missing it throws a
 * NullPointerException naming the first absent id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoReviewSingleStarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView starEmptyImg;

  @NonNull
  public final ImageView starFillImg;

  private StoReviewSingleStarBinding(@NonNull FrameLayout rootView, @NonNull ImageView starEmptyImg,
      @NonNull ImageView starFillImg) {
    this.rootView = rootView;
    this.starEmptyImg = starEmptyImg;
    this.starFillImg = starFillImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoReviewSingleStarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes produce no layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoReviewSingleStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so the star layout's own root is returned and
    // bound. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_review_single_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoReviewSingleStarBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // star_empty_img is checked before star_fill_img, so if both are absent the error names
    // star_empty_img.
    missingId: {
      id = R.id.star_empty_img;
      ImageView starEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (starEmptyImg == null) {
        break missingId;
      }

      id = R.id.star_fill_img;
      ImageView starFillImg = ViewBindings.findChildViewById(rootView, id);
      if (starFillImg == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FrameLayout.
      return new StoReviewSingleStarBinding((FrameLayout) rootView, starEmptyImg, starFillImg);
    }
    // getResourceName gives the package:type/entry form of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
