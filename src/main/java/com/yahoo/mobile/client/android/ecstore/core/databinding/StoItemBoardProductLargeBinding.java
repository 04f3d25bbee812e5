/*
 * Binds the sto_item_board_product_large layout, a CardView root with a product image, name, rank,
 * favourite button, price texts, a price LinearLayout and a new-item label. The root also acts as
 * the card container, so two fields hold the same CardView. bind checks the eight children in a
 * fixed order and throws on the first missing one, naming its resource. Otherwise it hands every
 * reference to the private constructor. The inflate overloads only create the view tree and then
 * defer to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemBoardProductLargeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as boardProductCardContainer.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not looked up by id: bind assigns the root itself here, so a change made through this field
   * shows on getRoot() as well.
   */
  @NonNull
  public final CardView boardProductCardContainer;

  @NonNull
  public final ECSuperImageView boardProductImage;

  @NonNull
  public final TextView boardProductName;

  @NonNull
  public final TextView boardProductRank;

  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final TextView listitemProductlistLowestPrice;

  @NonNull
  public final TextView listitemProductlistPrice;

  @NonNull
  public final LinearLayout listitemProductlistPriceContainer;

  @NonNull
  public final TextView listitemProductlistPriceTag;

  @NonNull
  public final TextView newItem;

  /**
   * Takes views that are already resolved; it is private so instances come only from bind, which
   * checks that none of the looked-up views is null.
   */
  private StoItemBoardProductLargeBinding(@NonNull CardView rootView,
      @NonNull CardView boardProductCardContainer, @NonNull ECSuperImageView boardProductImage,
      @NonNull TextView boardProductName, @NonNull TextView boardProductRank,
      @NonNull AddProductCollectionButton favoriteButton,
      @NonNull TextView listitemProductlistLowestPrice,
      @NonNull TextView listitemProductlistPrice,
      @NonNull LinearLayout listitemProductlistPriceContainer,
      @NonNull TextView listitemProductlistPriceTag, @NonNull TextView newItem) {
    this.rootView = rootView;
    this.boardProductCardContainer = boardProductCardContainer;
    this.boardProductImage = boardProductImage;
    this.boardProductName = boardProductName;
    this.boardProductRank = boardProductRank;
    this.favoriteButton = favoriteButton;
    this.listitemProductlistLowestPrice = listitemProductlistLowestPrice;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistPriceContainer = listitemProductlistPriceContainer;
    this.listitemProductlistPriceTag = listitemProductlistPriceTag;
    this.newItem = newItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBoardProductLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBoardProductLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the card; false keeps the inflater from attaching it,
    // leaving that to the conditional addView.
    View root = inflater.inflate(R.layout.sto_item_board_product_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBoardProductLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The container is the root cast to CardView, not a child, so a root of another type throws
      // ClassCastException before any id is checked.
      CardView boardProductCardContainer = (CardView) rootView;
      // The order of lookups decides which id is reported: with both the image and the price tag
      // missing, the message names board_product_image.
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

      id = R.id.listitem_productlist_lowest_price;
      TextView listitemProductlistLowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLowestPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price;
      TextView listitemProductlistPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_container;
      // The price views are checked after the favourite button; a layout missing only the price
      // container throws naming listitem_productlist_price_container.
      LinearLayout listitemProductlistPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceContainer == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_tag;
      TextView listitemProductlistPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceTag == null) {
        break missingId;
      }

      id = R.id.new_item;
      TextView newItem = ViewBindings.findChildViewById(rootView, id);
      if (newItem == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once, through the container variable above,
      // as boardProductCardContainer; both are the same CardView.
      return new StoItemBoardProductLargeBinding((CardView) rootView, boardProductCardContainer,
          boardProductImage, boardProductName, boardProductRank, favoriteButton,
          listitemProductlistLowestPrice, listitemProductlistPrice,
          listitemProductlistPriceContainer, listitemProductlistPriceTag, newItem);
    }
    // Converts the failing id to its resource name, so the exception shows which of the eight
    // required views is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
