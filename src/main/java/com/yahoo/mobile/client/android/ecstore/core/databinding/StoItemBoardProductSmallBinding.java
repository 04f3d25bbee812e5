/*
 * Binds the sto_item_board_product_small layout, a FrameLayout root with a product image, name,
 * rank, favourite button, new-item label and an included price block, to typed fields. The root
 * also serves as the card container. The price block is wrapped in its own
 * StoProductPriceForSmallCardBinding by passing the found view to that class's bind. Lookups run
 * in a fixed order, and the first missing id ends the search with a NullPointerException naming
 * it.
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
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemBoardProductSmallBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as boardProductCardContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout boardProductCardContainer;

  @NonNull
  public final ECSuperImageView boardProductImage;

  @NonNull
  public final TextView boardProductName;

  @NonNull
  public final TextView boardProductRank;

  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final TextView newItem;

  /**
   * A nested binding rather than a view; the price block's own children are reached through this
   * object.
   */
  @NonNull
  public final StoProductPriceForSmallCardBinding priceContainer;

  /**
   * Private so instances come only from bind, after every looked-up view and the nested price
   * binding exist.
   */
  private StoItemBoardProductSmallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout boardProductCardContainer, @NonNull ECSuperImageView boardProductImage,
      @NonNull TextView boardProductName, @NonNull TextView boardProductRank,
      @NonNull AddProductCollectionButton favoriteButton, @NonNull TextView newItem,
      @NonNull StoProductPriceForSmallCardBinding priceContainer) {
    this.rootView = rootView;
    this.boardProductCardContainer = boardProductCardContainer;
    this.boardProductImage = boardProductImage;
    this.boardProductName = boardProductName;
    this.boardProductRank = boardProductRank;
    this.favoriteButton = favoriteButton;
    this.newItem = newItem;
    this.priceContainer = priceContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBoardProductSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBoardProductSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching, if asked for, is done by addView below.
    View root = inflater.inflate(R.layout.sto_item_board_product_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBoardProductSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is reused as the container with no id lookup, so it cannot trigger the
      // missing-view error, only a ClassCastException for a non-FrameLayout root.
      FrameLayout boardProductCardContainer = (FrameLayout) rootView;
      // Lookups run in this order, so with both the image and new_item missing, the message names
      // board_product_image.
      id = R.id.board_product_image;
      ECSuperImageView boardProductImage = ViewBindings.findChildViewById(rootView, id);
      if (boardProductImage == null) {
        break missingId;
      }

      id = R.id.board_product_name;
      TextView boardProductName = ViewBindings.findChildViewById(rootView, id);
      if (boardProductName == null) {
        break missingId;
      }

      id = R.id.board_product_rank;
      TextView boardProductRank = ViewBindings.findChildViewById(rootView, id);
      if (boardProductRank == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      AddProductCollectionButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.new_item;
      TextView newItem = ViewBindings.findChildViewById(rootView, id);
      if (newItem == null) {
        break missingId;
      }

      // Checked last: a missing price container is reported only when every earlier view exists.
      id = R.id.price_container;
      View priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }
      // Runs after the null check, so bind receives a non-null view; any exception it throws for
      // its own children passes out of this method unchanged.
      StoProductPriceForSmallCardBinding binding_priceContainer = StoProductPriceForSmallCardBinding.bind(priceContainer);

      return new StoItemBoardProductSmallBinding((FrameLayout) rootView, boardProductCardContainer,
          boardProductImage, boardProductName, boardProductRank, favoriteButton, newItem,
          binding_priceContainer);
    }
    // Names the failed id in package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
