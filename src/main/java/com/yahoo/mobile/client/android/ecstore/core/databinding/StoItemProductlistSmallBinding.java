/*
 * Binds the small product-list card, a CardView whose children include the image, title, store
 * name row, rating, buyers and location texts, and the ad highlight and tag. It also holds
 * add-to-cart, favorite and find-similar buttons, a restricted-item mask, four Guidelines and an
 * included price block. inflate builds the tree and passes the root to bind, which looks up each
 * required child by id in a fixed order and throws, naming the first that is absent. bind wraps
 * the price block in its own StoProductPriceForSmallCardBinding, so its inner views are reached
 * through priceContainer's fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ItemCardReviewLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemProductlistSmallBinding implements ViewBinding {
  /**
   * The CardView returned by getRoot; it is private and exposed only through that method.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout adHighlightBackground;

  @NonNull
  public final TextView adTag;

  @NonNull
  public final ImageButton addtocartButton;

  /**
   * top, bottom, left and right are ConstraintLayout Guidelines; they are bound like any other
   * child, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline bottom;

  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final Button findSimilarButton;

  @NonNull
  public final ItemCardReviewLayout itemCardReviewLayout;

  @NonNull
  public final Guideline left;

  @NonNull
  public final TextView listitemProductlistBuyers;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final TextView listitemProductlistLocation;

  @NonNull
  public final TextView listitemProductlistStoreName;

  @NonNull
  public final StoreNameRow listitemProductlistStoreNamerow;

  @NonNull
  public final TextView listitemProductlistStoreRating;

  @NonNull
  public final TextView listitemProductlistTitle;

  /**
   * A nested binding for the included price layout rather than a View; its own fields hold the
   * price views.
   */
  @NonNull
  public final StoProductPriceForSmallCardBinding priceContainer;

  @NonNull
  public final Space ratingPlaceholder;

  @NonNull
  public final ImageView restrictedItemMask;

  @NonNull
  public final Guideline right;

  @NonNull
  public final Guideline top;

  private StoItemProductlistSmallBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout adHighlightBackground, @NonNull TextView adTag,
      @NonNull ImageButton addtocartButton, @NonNull Guideline bottom,
      @NonNull AddProductCollectionButton favoriteButton, @NonNull Button findSimilarButton,
      @NonNull ItemCardReviewLayout itemCardReviewLayout, @NonNull Guideline left,
      @NonNull TextView listitemProductlistBuyers,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull TextView listitemProductlistLocation,
      @NonNull TextView listitemProductlistStoreName,
      @NonNull StoreNameRow listitemProductlistStoreNamerow,
      @NonNull TextView listitemProductlistStoreRating,
      @NonNull TextView listitemProductlistTitle,
      @NonNull StoProductPriceForSmallCardBinding priceContainer,
      @NonNull Space ratingPlaceholder, @NonNull ImageView restrictedItemMask,
      @NonNull Guideline right, @NonNull Guideline top) {
    this.rootView = rootView;
    this.adHighlightBackground = adHighlightBackground;
    this.adTag = adTag;
    this.addtocartButton = addtocartButton;
    this.bottom = bottom;
    this.favoriteButton = favoriteButton;
    this.findSimilarButton = findSimilarButton;
    this.itemCardReviewLayout = itemCardReviewLayout;
    this.left = left;
    this.listitemProductlistBuyers = listitemProductlistBuyers;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistStoreName = listitemProductlistStoreName;
    this.listitemProductlistStoreNamerow = listitemProductlistStoreNamerow;
    this.listitemProductlistStoreRating = listitemProductlistStoreRating;
    this.listitemProductlistTitle = listitemProductlistTitle;
    this.priceContainer = priceContainer;
    this.ratingPlaceholder = ratingPlaceholder;
    this.restrictedItemMask = restrictedItemMask;
    this.right = right;
    this.top = top;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductlistSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the card with no parent, so the root's layout_ attributes are not turned into layout
    // params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductlistSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the CardView itself, which bind expects. parent
    // only supplies layout params until addView attaches the card, and addView needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_productlist_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called directly on a view inflated elsewhere, as long as it is a CardView
   * containing every id looked up below.
   */
  @NonNull
  public static StoItemProductlistSmallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order written, from ad_highlight_background through top, and any null
    // result jumps past the return to the error below, with id still naming that view. For
    // example, if only find_similar_button is absent, the first five lookups succeed. id is then
    // set to R.id.find_similar_button, the sixth lookup returns null, and the message names that
    // resource.
    missingId: {
      id = R.id.ad_highlight_background;
      ConstraintLayout adHighlightBackground = ViewBindings.findChildViewById(rootView, id);
      if (adHighlightBackground == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      TextView adTag = ViewBindings.findChildViewById(rootView, id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.addtocart_button;
      ImageButton addtocartButton = ViewBindings.findChildViewById(rootView, id);
      if (addtocartButton == null) {
        break missingId;
      }

      id = R.id.bottom;
      Guideline bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      AddProductCollectionButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.find_similar_button;
      Button findSimilarButton = ViewBindings.findChildViewById(rootView, id);
      if (findSimilarButton == null) {
        break missingId;
      }

      id = R.id.item_card_review_layout;
      ItemCardReviewLayout itemCardReviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemCardReviewLayout == null) {
        break missingId;
      }

      id = R.id.left;
      Guideline left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_buyers;
      TextView listitemProductlistBuyers = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistBuyers == null) {
        break missingId;
      }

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

      id = R.id.price_container;
      // Fetched as a plain View, since it is handed whole to the price binding below; a null here
      // is reported like any other missing id.
      View priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }
      // Any exception thrown while binding the included layout propagates out of this method
      // unchanged, and the remaining lookups from rating_placeholder onward are skipped.
      StoProductPriceForSmallCardBinding binding_priceContainer = StoProductPriceForSmallCardBinding.bind(priceContainer);

      id = R.id.rating_placeholder;
      Space ratingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ratingPlaceholder == null) {
        break missingId;
      }

      id = R.id.restricted_item_mask;
      ImageView restrictedItemMask = ViewBindings.findChildViewById(rootView, id);
      if (restrictedItemMask == null) {
        break missingId;
      }

      id = R.id.right;
      Guideline right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.top;
      Guideline top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only once all twenty children are found. The wrapped price binding is passed in
      // place of the raw view, and the cast throws ClassCastException if rootView is not a
      // CardView.
      return new StoItemProductlistSmallBinding((CardView) rootView, adHighlightBackground, adTag,
          addtocartButton, bottom, favoriteButton, findSimilarButton, itemCardReviewLayout, left,
          listitemProductlistBuyers, listitemProductlistImage, listitemProductlistLocation,
          listitemProductlistStoreName, listitemProductlistStoreNamerow,
          listitemProductlistStoreRating, listitemProductlistTitle, binding_priceContainer,
          ratingPlaceholder, restrictedItemMask, right, top);
    }
    // id here is whichever lookup returned null; getResourceName turns it into a full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
