/*
 * Holds typed references to the views of the two-column product list card layout, whose root is a
 * CardView. inflate creates the layout and hands its root to bind, which looks up each required
 * child by id in a fixed order and passes them all to the private constructor. A binding therefore
 * exists only when every child was found. The first id that comes back null stops the lookups and
 * becomes the message of a NullPointerException. The fields are final and set once, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ItemCardReviewLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemProductlistTwoColumnBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is the same object as
   * listitemProductlistContent, because bind uses the root for both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout adHighlightBackground;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final ItemCardReviewLayout itemCardReviewLayout;

  /**
   * Not looked up by id: bind sets it to the root view itself, so any change made through this
   * field is a change to getRoot().
   */
  @NonNull
  public final CardView listitemProductlistContent;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final TextView listitemProductlistLocation;

  @NonNull
  public final TextView listitemProductlistLowestPrice;

  @NonNull
  public final TextView listitemProductlistPrice;

  @NonNull
  public final LinearLayout listitemProductlistPriceContainer;

  @NonNull
  public final TextView listitemProductlistPriceTag;

  @NonNull
  public final TextView listitemProductlistStoreName;

  @NonNull
  public final StoreNameRow listitemProductlistStoreNamerow;

  @NonNull
  public final TextView listitemProductlistStoreRating;

  @NonNull
  public final TextView listitemProductlistTitle;

  @NonNull
  public final FrameLayout listitemProductlistTwoColumnImageFrame;

  /**
   * Typed as a plain View, so a view of any type carrying this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View restrictedItemMask;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores references and does no lookups.
   */
  private StoItemProductlistTwoColumnBinding(@NonNull CardView rootView,
      @NonNull LinearLayout adHighlightBackground, @NonNull TextView adTag,
      @NonNull AddProductCollectionButton favoriteButton,
      @NonNull ItemCardReviewLayout itemCardReviewLayout,
      @NonNull CardView listitemProductlistContent,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull TextView listitemProductlistLocation,
      @NonNull TextView listitemProductlistLowestPrice,
      @NonNull TextView listitemProductlistPrice,
      @NonNull LinearLayout listitemProductlistPriceContainer,
      @NonNull TextView listitemProductlistPriceTag,
      @NonNull TextView listitemProductlistStoreName,
      @NonNull StoreNameRow listitemProductlistStoreNamerow,
      @NonNull TextView listitemProductlistStoreRating, @NonNull TextView listitemProductlistTitle,
      @NonNull FrameLayout listitemProductlistTwoColumnImageFrame,
      @NonNull View restrictedItemMask) {
    this.rootView = rootView;
    this.adHighlightBackground = adHighlightBackground;
    this.adTag = adTag;
    this.favoriteButton = favoriteButton;
    this.itemCardReviewLayout = itemCardReviewLayout;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistLowestPrice = listitemProductlistLowestPrice;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistPriceContainer = listitemProductlistPriceContainer;
    this.listitemProductlistPriceTag = listitemProductlistPriceTag;
    this.listitemProductlistStoreName = listitemProductlistStoreName;
    this.listitemProductlistStoreNamerow = listitemProductlistStoreNamerow;
    this.listitemProductlistStoreRating = listitemProductlistStoreRating;
    this.listitemProductlistTitle = listitemProductlistTitle;
    this.listitemProductlistTwoColumnImageFrame = listitemProductlistTwoColumnImageFrame;
    this.restrictedItemMask = restrictedItemMask;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static StoItemProductlistTwoColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only to build layout params for the root. The view is attached by the
   * explicit addView below, and only when attachToParent is true; in that case parent must not be
   * null.
   */
  @NonNull
  public static StoItemProductlistTwoColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_productlist_two_column, parent, false);
    // Adding after inflation, instead of inflating with attach set to true, keeps root pointing at
    // the card itself rather than at the parent, so bind receives the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated view of this layout, such as a recycled item view. The root must
   * be a CardView or the casts throw ClassCastException. Each child is searched for among the
   * root's descendants with ViewBindings.findChildViewById, which returns null when no view has
   * the id.
   */
  @NonNull
  public static StoItemProductlistTwoColumnBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // id always holds the id being looked up, so when a lookup breaks out of this block it names
    // the failing child. Example: if ad_tag is absent, id is left as R.id.ad_tag, the later
    // lookups never run, and the exception names that resource.
    missingId: {
      id = R.id.ad_highlight_background;
      LinearLayout adHighlightBackground = ViewBindings.findChildViewById(rootView, id);
      if (adHighlightBackground == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      AddProductCollectionButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.item_card_review_layout;
      ItemCardReviewLayout itemCardReviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemCardReviewLayout == null) {
        break missingId;
      }

      // The content card is the root itself, so this step needs no lookup and no missing-id check.
      CardView listitemProductlistContent = (CardView) rootView;

      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLocation == null) {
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
      LinearLayout listitemProductlistPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceContainer == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_tag;
      TextView listitemProductlistPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceTag == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_name;
      TextView listitemProductlistStoreName = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreName == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_namerow;
      StoreNameRow listitemProductlistStoreNamerow = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreNamerow == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_rating;
      TextView listitemProductlistStoreRating = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistStoreRating == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_two_column_image_frame;
      FrameLayout listitemProductlistTwoColumnImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTwoColumnImageFrame == null) {
        break missingId;
      }

      id = R.id.restricted_item_mask;
      View restrictedItemMask = ViewBindings.findChildViewById(rootView, id);
      if (restrictedItemMask == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to CardView again for the
      // rootView field.
      return new StoItemProductlistTwoColumnBinding((CardView) rootView, adHighlightBackground,
          adTag, favoriteButton, itemCardReviewLayout, listitemProductlistContent,
          listitemProductlistImage, listitemProductlistLocation, listitemProductlistLowestPrice,
          listitemProductlistPrice, listitemProductlistPriceContainer, listitemProductlistPriceTag,
          listitemProductlistStoreName, listitemProductlistStoreNamerow,
          listitemProductlistStoreRating, listitemProductlistTitle,
          listitemProductlistTwoColumnImageFrame, restrictedItemMask);
    }
    // Reached only by a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
