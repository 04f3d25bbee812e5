/*
 * Binds the sto_item_productlist_large layout: a CardView root together with sixteen typed child
 * views found by ID. inflate builds the tree and passes its root to bind. bind resolves each child
 * in the same order as the field declarations and builds the holder only when all sixteen are
 * present. Any absent ID aborts with a NullPointerException carrying that ID's resource name, so
 * callers get either a complete binding or an exception and never a partly filled one.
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

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ItemCardReviewLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;

public final class StoItemProductlistLargeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout adHighlightBackground;

  @NonNull
  public final TextView adTag;

  /**
   * Custom view types such as AddProductCollectionButton, ItemCardReviewLayout, StoImageView and
   * StoreNameRow tie this holder to those classes: the layout must declare matching views at these
   * IDs, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final ItemCardReviewLayout itemCardReviewLayout;

  @NonNull
  public final TextView listitemProductlistBuyers;

  @NonNull
  public final StoImageView listitemProductlistImage;

  @NonNull
  public final FrameLayout listitemProductlistLargeImageFrame;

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

  /**
   * Private, so instances come only from bind, which passes every view after checking it is
   * non-null. The parameter order must match the call in bind, since most parameters are TextView
   * and swapping two of them would still compile.
   */
  private StoItemProductlistLargeBinding(@NonNull CardView rootView,
      @NonNull LinearLayout adHighlightBackground, @NonNull TextView adTag,
      @NonNull AddProductCollectionButton favoriteButton,
      @NonNull ItemCardReviewLayout itemCardReviewLayout,
      @NonNull TextView listitemProductlistBuyers, @NonNull StoImageView listitemProductlistImage,
      @NonNull FrameLayout listitemProductlistLargeImageFrame,
      @NonNull TextView listitemProductlistLocation,
      @NonNull TextView listitemProductlistLowestPrice, @NonNull TextView listitemProductlistPrice,
      @NonNull LinearLayout listitemProductlistPriceContainer,
      @NonNull TextView listitemProductlistPriceTag,
      @NonNull TextView listitemProductlistStoreName,
      @NonNull StoreNameRow listitemProductlistStoreNamerow,
      @NonNull TextView listitemProductlistStoreRating,
      @NonNull TextView listitemProductlistTitle) {
    this.rootView = rootView;
    this.adHighlightBackground = adHighlightBackground;
    this.adTag = adTag;
    this.favoriteButton = favoriteButton;
    this.itemCardReviewLayout = itemCardReviewLayout;
    this.listitemProductlistBuyers = listitemProductlistBuyers;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistLargeImageFrame = listitemProductlistLargeImageFrame;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistLowestPrice = listitemProductlistLowestPrice;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistPriceContainer = listitemProductlistPriceContainer;
    this.listitemProductlistPriceTag = listitemProductlistPriceTag;
    this.listitemProductlistStoreName = listitemProductlistStoreName;
    this.listitemProductlistStoreNamerow = listitemProductlistStoreNamerow;
    this.listitemProductlistStoreRating = listitemProductlistStoreRating;
    this.listitemProductlistTitle = listitemProductlistTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductlistLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root gets no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductlistLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent shape the root's layout params;
    // attachment, when requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_productlist_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductlistLargeBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen lookups follow, each setting id before searching rootView's subtree; the first null
    // breaks out with id naming that view.
    missingId: {
      id = R.id.ad_highlight_background;
      LinearLayout adHighlightBackground = rootView.findViewById(id);
      if (adHighlightBackground == null) {
        break missingId;
      }

      id = R.id.ad_tag;
      TextView adTag = rootView.findViewById(id);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      AddProductCollectionButton favoriteButton = rootView.findViewById(id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.item_card_review_layout;
      ItemCardReviewLayout itemCardReviewLayout = rootView.findViewById(id);
      if (itemCardReviewLayout == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_buyers;
      TextView listitemProductlistBuyers = rootView.findViewById(id);
      if (listitemProductlistBuyers == null) {
        break missingId;
      }

      // Example: if the first five IDs resolve and listitem_productlist_image is absent, the break
      // happens here, the remaining ten lookups are skipped, and the exception message ends with
      // the resource name of listitem_productlist_image.
      id = R.id.listitem_productlist_image;
      StoImageView listitemProductlistImage = rootView.findViewById(id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_large_image_frame;
      FrameLayout listitemProductlistLargeImageFrame = rootView.findViewById(id);
      if (listitemProductlistLargeImageFrame == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = rootView.findViewById(id);
      if (listitemProductlistLocation == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_lowest_price;
      TextView listitemProductlistLowestPrice = rootView.findViewById(id);
      if (listitemProductlistLowestPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price;
      TextView listitemProductlistPrice = rootView.findViewById(id);
      if (listitemProductlistPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_container;
      LinearLayout listitemProductlistPriceContainer = rootView.findViewById(id);
      if (listitemProductlistPriceContainer == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_tag;
      TextView listitemProductlistPriceTag = rootView.findViewById(id);
      if (listitemProductlistPriceTag == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_name;
      TextView listitemProductlistStoreName = rootView.findViewById(id);
      if (listitemProductlistStoreName == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_namerow;
      StoreNameRow listitemProductlistStoreNamerow = rootView.findViewById(id);
      if (listitemProductlistStoreNamerow == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_store_rating;
      TextView listitemProductlistStoreRating = rootView.findViewById(id);
      if (listitemProductlistStoreRating == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = rootView.findViewById(id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the cast assumes the layout root is a
      // CardView and throws ClassCastException otherwise.
      return new StoItemProductlistLargeBinding((CardView) rootView, adHighlightBackground, adTag,
          favoriteButton, itemCardReviewLayout, listitemProductlistBuyers, listitemProductlistImage,
          listitemProductlistLargeImageFrame, listitemProductlistLocation,
          listitemProductlistLowestPrice, listitemProductlistPrice, listitemProductlistPriceContainer,
          listitemProductlistPriceTag, listitemProductlistStoreName, listitemProductlistStoreNamerow,
          listitemProductlistStoreRating, listitemProductlistTitle);
    }
    // Only the break path reaches here, so id is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
