/*
 * Wraps the views of the sto_item_product_recentbrowsed layout in one object with a typed,
 * non-null field for each view. Callers reach a product row's image, title, prices, discount
 * ribbon, store name row, rating, location and favorite button without doing their own lookups.
 * Both inflate methods build the view tree and pass it to bind. bind finds each child by ID in a
 * fixed order and either builds the binding or throws an exception naming the first ID it could
 * not find. getRoot returns the top FrameLayout.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoRibbonTextView;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;
import com.yahoo.mobile.client.android.ecstore.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances come only from bind, because the constructor is private. Every field is final, so a
 * binding always refers to the same views it was built with.
 */
public final class StoItemProductRecentbrowsedBinding implements ViewBinding {
  /**
   * The top of the inflated tree, exposed through getRoot. It is typed as FrameLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddProductCollectionButton favoriteButton;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  @NonNull
  public final StoRibbonTextView listitemProductlistDiscount;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final FrameLayout listitemProductlistImageFrame;

  @NonNull
  public final TextView listitemProductlistLocation;

  @NonNull
  public final StrikeoutTextView listitemProductlistMarketPrice;

  @NonNull
  public final TextView listitemProductlistPrice;

  @NonNull
  public final RelativeLayout listitemProductlistPriceSection;

  @NonNull
  public final TextView listitemProductlistStoreName;

  @NonNull
  public final StoreNameRow listitemProductlistStoreNamerow;

  @NonNull
  public final TextView listitemProductlistStoreRating;

  @NonNull
  public final TextView listitemProductlistTitle;

  /**
   * Stores the views exactly as bind found them and does no checks of its own. The non-null
   * promise on each field rests on bind having tested every lookup before it gets here.
   */
  private StoItemProductRecentbrowsedBinding(@NonNull FrameLayout rootView,
      @NonNull AddProductCollectionButton favoriteButton,
      @NonNull RelativeLayout listitemProductlistContent,
      @NonNull StoRibbonTextView listitemProductlistDiscount,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull FrameLayout listitemProductlistImageFrame,
      @NonNull TextView listitemProductlistLocation,
      @NonNull StrikeoutTextView listitemProductlistMarketPrice,
      @NonNull TextView listitemProductlistPrice,
      @NonNull RelativeLayout listitemProductlistPriceSection,
      @NonNull TextView listitemProductlistStoreName,
      @NonNull StoreNameRow listitemProductlistStoreNamerow,
      @NonNull TextView listitemProductlistStoreRating, @NonNull TextView listitemProductlistTitle) {
    this.rootView = rootView;
    this.favoriteButton = favoriteButton;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistDiscount = listitemProductlistDiscount;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistImageFrame = listitemProductlistImageFrame;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistMarketPrice = listitemProductlistMarketPrice;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistPriceSection = listitemProductlistPriceSection;
    this.listitemProductlistStoreName = listitemProductlistStoreName;
    this.listitemProductlistStoreNamerow = listitemProductlistStoreNamerow;
    this.listitemProductlistStoreRating = listitemProductlistStoreRating;
    this.listitemProductlistTitle = listitemProductlistTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout params for the root and the view is
   * not attached anywhere. The caller must add the view itself.
   */
  @NonNull
  public static StoItemProductRecentbrowsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater.inflate even when attaching, so the call returns the inflated
   * layout root rather than the parent, which is what bind needs. The parent is still used to
   * build the root's layout params. When attachToParent is true the parent must not be null, since
   * addView is called on it directly.
   */
  @NonNull
  public static StoItemProductRecentbrowsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_recentbrowsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each of the thirteen child views under rootView, in declaration order, inside the
   * labeled block missingId. Before every lookup, id is set to the ID being sought, so a break
   * leaves id naming the first view not found. For example, if the price view is absent, the
   * search stops there, the later lookups never run, and the message carries the resource name of
   * listitem_productlist_price.
   */
  @NonNull
  public static StoItemProductRecentbrowsedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favorite_button;
      AddProductCollectionButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_content;
      RelativeLayout listitemProductlistContent = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistContent == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_discount;
      StoRibbonTextView listitemProductlistDiscount = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistDiscount == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_image_frame;
      FrameLayout listitemProductlistImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImageFrame == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLocation == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_market_price;
      StrikeoutTextView listitemProductlistMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistMarketPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price;
      TextView listitemProductlistPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_section;
      RelativeLayout listitemProductlistPriceSection = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceSection == null) {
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

      // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
      // is not a FrameLayout, so bind must be given a tree whose root has that class.
      return new StoItemProductRecentbrowsedBinding((FrameLayout) rootView, favoriteButton,
          listitemProductlistContent, listitemProductlistDiscount, listitemProductlistImage,
          listitemProductlistImageFrame, listitemProductlistLocation, listitemProductlistMarketPrice,
          listitemProductlistPrice, listitemProductlistPriceSection, listitemProductlistStoreName,
          listitemProductlistStoreNamerow, listitemProductlistStoreRating,
          listitemProductlistTitle);
    }
    // getResourceName turns the integer ID into its full resource name for the message. The
    // failure is thrown as a NullPointerException rather than returned, so a binding that bind
    // returns never holds a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
