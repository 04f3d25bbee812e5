/*
 * Binds the public review item layout, a FrameLayout root holding seven required children: a count
 * text, a photo grid, a product image, a card container, a description text, a more button and a
 * star view. inflate builds the tree from the layout resource and hands the root to bind, and bind
 * can also be called directly on an existing root, such as a reused item view. Lookups run in a
 * fixed order and the first absent id ends binding with a NullPointerException that names it, so
 * any instance that is returned has all seven fields set and nothing else to track.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemPublicReviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView commentAndLikeCount;

  @NonNull
  public final StoGridPhotoLayout gridPhoto;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final CardView ratedCardContainer;

  @NonNull
  public final TextView ratingDescription;

  @NonNull
  public final ImageButton ratingMore;

  @NonNull
  public final StoReviewStarsView ratingStars;

  private StoItemPublicReviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView commentAndLikeCount, @NonNull StoGridPhotoLayout gridPhoto,
      @NonNull ECSuperImageView productImage, @NonNull CardView ratedCardContainer,
      @NonNull TextView ratingDescription, @NonNull ImageButton ratingMore,
      @NonNull StoReviewStarsView ratingStars) {
    this.rootView = rootView;
    this.commentAndLikeCount = commentAndLikeCount;
    this.gridPhoto = gridPhoto;
    this.productImage = productImage;
    this.ratedCardContainer = ratedCardContainer;
    this.ratingDescription = ratingDescription;
    this.ratingMore = ratingMore;
    this.ratingStars = ratingStars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemPublicReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the result has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPublicReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand after inflating with attachToRoot false, so root is always the
    // item itself; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.sto_item_public_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static StoItemPublicReviewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so that, on a break, id still holds the failing one;
    // e.g. with comment_and_like_count present but grid_photo missing, the block exits with id
    // equal to R.id.grid_photo and product_image onward are never searched.
    missingId: {
      id = R.id.comment_and_like_count;
      TextView commentAndLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (commentAndLikeCount == null) {
        break missingId;
      }

      id = R.id.grid_photo;
      StoGridPhotoLayout gridPhoto = ViewBindings.findChildViewById(rootView, id);
      if (gridPhoto == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.rated_card_container;
      CardView ratedCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratedCardContainer == null) {
        break missingId;
      }

      id = R.id.rating_description;
      TextView ratingDescription = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescription == null) {
        break missingId;
      }

      id = R.id.rating_more;
      ImageButton ratingMore = ViewBindings.findChildViewById(rootView, id);
      if (ratingMore == null) {
        break missingId;
      }

      id = R.id.rating_stars;
      StoReviewStarsView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new StoItemPublicReviewBinding((FrameLayout) rootView, commentAndLikeCount, gridPhoto,
          productImage, ratedCardContainer, ratingDescription, ratingMore, ratingStars);
    }
    // Converts the saved int id to its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
