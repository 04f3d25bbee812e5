/*
 * Binds the sto_include_review_content layout: a FrameLayout root holding a description TextView,
 * a StoGridPhotoLayout of review images and a StoReviewStarsView. Both inflate overloads end in
 * bind, which finds the three children by ID. It either returns a binding with all of them or
 * throws, naming the first one missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoIncludeReviewContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final StoGridPhotoLayout reviewImages;

  @NonNull
  public final StoReviewStarsView reviewStarView;

  private StoIncludeReviewContentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView description, @NonNull StoGridPhotoLayout reviewImages,
      @NonNull StoReviewStarsView reviewStarView) {
    this.rootView = rootView;
    this.description = description;
    this.reviewImages = reviewImages;
    this.reviewStarView = reviewStarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeReviewContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeReviewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is, so inflate returns the layout
    // root instead of parent. Attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.sto_include_review_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeReviewContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is description, review_images, review_star_view, and this order decides which
    // ID is reported when more than one is absent.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.review_images;
      StoGridPhotoLayout reviewImages = ViewBindings.findChildViewById(rootView, id);
      if (reviewImages == null) {
        break missingId;
      }

      id = R.id.review_star_view;
      StoReviewStarsView reviewStarView = ViewBindings.findChildViewById(rootView, id);
      if (reviewStarView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after the child
      // checks have passed.
      return new StoIncludeReviewContentBinding((FrameLayout) rootView, description, reviewImages,
          reviewStarView);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
