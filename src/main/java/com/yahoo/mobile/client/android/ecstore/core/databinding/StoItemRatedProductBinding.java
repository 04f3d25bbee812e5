/*
 * Binds the rated product item layout, a FrameLayout root, to twelve child views and one nested
 * binding for an included product info block. inflate creates the tree from the layout resource
 * and passes its root to bind; bind can also be called on an existing root. bind checks all
 * thirteen ids in a fixed order, delegating the included block to
 * StoRatableProductInfoBinding.bind, and the first absent id stops binding with a
 * NullPointerException that names it. A returned instance therefore has every field set and holds
 * nothing but these references into one view tree.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoItemRatedProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoReviewStarsView animateRatingStars;

  @NonNull
  public final FrameLayout animateRatingStarsContainer;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView disableEdit;

  @NonNull
  public final StoGridPhotoLayout gridPhoto;

  /**
   * A plain FrameLayout found by the product_info id, separate from ratedProductInfo, which binds
   * an included block under a different id.
   */
  @NonNull
  public final FrameLayout productInfo;

  @NonNull
  public final CardView ratedCardContainer;

  /**
   * Holds a nested binding object, not a view; the included block's views are reached through its
   * own fields.
   */
  @NonNull
  public final StoRatableProductInfoBinding ratedProductInfo;

  @NonNull
  public final FrameLayout ratingContainer;

  @NonNull
  public final TextView ratingDescription;

  @NonNull
  public final StoReviewStarsView ratingStars;

  @NonNull
  public final TextView usefulCount;

  private StoItemRatedProductBinding(@NonNull FrameLayout rootView,
      @NonNull StoReviewStarsView animateRatingStars,
      @NonNull FrameLayout animateRatingStarsContainer, @NonNull MaterialButton btnEdit,
      @NonNull TextView commentCount, @NonNull TextView disableEdit,
      @NonNull StoGridPhotoLayout gridPhoto, @NonNull FrameLayout productInfo,
      @NonNull CardView ratedCardContainer,
      @NonNull StoRatableProductInfoBinding ratedProductInfo,
      @NonNull FrameLayout ratingContainer, @NonNull TextView ratingDescription,
      @NonNull StoReviewStarsView ratingStars, @NonNull TextView usefulCount) {
    this.rootView = rootView;
    this.animateRatingStars = animateRatingStars;
    this.animateRatingStarsContainer = animateRatingStarsContainer;
    this.btnEdit = btnEdit;
    this.commentCount = commentCount;
    this.disableEdit = disableEdit;
    this.gridPhoto = gridPhoto;
    this.productInfo = productInfo;
    this.ratedCardContainer = ratedCardContainer;
    this.ratedProductInfo = ratedProductInfo;
    this.ratingContainer = ratingContainer;
    this.ratingDescription = ratingDescription;
    this.ratingStars = ratingStars;
    this.usefulCount = usefulCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRatedProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRatedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the item view itself, then it is added by hand;
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.sto_item_rated_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static StoItemRatedProductBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so a break leaves it naming the failing view; e.g. if
    // animate_rating_stars, animate_rating_stars_container and btn_edit are found but
    // comment_count is not, the block exits with R.id.comment_count and the other nine lookups
    // never run.
    missingId: {
      id = R.id.animate_rating_stars;
      StoReviewStarsView animateRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (animateRatingStars == null) {
        break missingId;
      }

      id = R.id.animate_rating_stars_container;
      FrameLayout animateRatingStarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (animateRatingStarsContainer == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.disable_edit;
      TextView disableEdit = ViewBindings.findChildViewById(rootView, id);
      if (disableEdit == null) {
        break missingId;
      }

      id = R.id.grid_photo;
      StoGridPhotoLayout gridPhoto = ViewBindings.findChildViewById(rootView, id);
      if (gridPhoto == null) {
        break missingId;
      }

      id = R.id.product_info;
      FrameLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.rated_card_container;
      CardView ratedCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratedCardContainer == null) {
        break missingId;
      }

      id = R.id.rated_product_info;
      // Fetched as a plain View because only its presence is checked here; its typed children are
      // resolved by the nested bind that follows.
      View ratedProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratedProductInfo == null) {
        break missingId;
      }
      // If this nested bind throws, the exception comes from that binding, while id still holds
      // rated_product_info.
      StoRatableProductInfoBinding binding_ratedProductInfo = StoRatableProductInfoBinding.bind(ratedProductInfo);

      id = R.id.rating_container;
      FrameLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.rating_description;
      TextView ratingDescription = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescription == null) {
        break missingId;
      }

      id = R.id.rating_stars;
      StoReviewStarsView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      id = R.id.useful_count;
      TextView usefulCount = ViewBindings.findChildViewById(rootView, id);
      if (usefulCount == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new StoItemRatedProductBinding((FrameLayout) rootView, animateRatingStars,
          animateRatingStarsContainer, btnEdit, commentCount, disableEdit, gridPhoto, productInfo,
          ratedCardContainer, binding_ratedProductInfo, ratingContainer, ratingDescription,
          ratingStars, usefulCount);
    }
    // getResourceName maps the saved int id to its resource name, so the message says which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
