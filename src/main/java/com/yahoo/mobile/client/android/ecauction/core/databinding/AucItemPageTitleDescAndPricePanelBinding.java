/*
 * Binds the title, description and price panel layout, whose root is a ConstraintLayout, to
 * sixteen typed child references. inflate builds the view tree and passes it to bind. bind looks
 * up each child by id in a fixed order, stops at the first one that is absent and throws a
 * NullPointerException naming it. Only when every lookup succeeds does it construct the holder.
 * Along with visible widgets, the set includes two guidelines and two barriers, which are still
 * required to exist.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

/**
 * Every field is final and assigned once, so a binding never switches to other views. A new view
 * tree needs a new bind call.
 */
public final class AucItemPageTitleDescAndPricePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines and barriers are ConstraintLayout helpers that draw nothing. They are bound like
   * widgets and must be present in the layout just the same.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Tag productitemAuctionType;

  @NonNull
  public final Barrier productitemBarrierHashtagsBottom;

  @NonNull
  public final Barrier productitemBarrierPriceInfoBottom;

  @NonNull
  public final TextView productitemCupidCampaignNote;

  @NonNull
  public final LinearLayout productitemLlStoreSeller;

  @NonNull
  public final TextView productitemOriginalPrice;

  @NonNull
  public final TextView productitemProductName;

  @NonNull
  public final TextView productitemSoldQuantity;

  @NonNull
  public final TextView productitemSpecialPrice;

  @NonNull
  public final TextView productitemSpecialPriceTag;

  /**
   * The layout must use AppCompatTextView or a subclass for this id. Otherwise the assignment in
   * bind fails with a ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final AppCompatTextView productitemStoreSeller;

  @NonNull
  public final Tag productitemStoreSellerTag;

  @NonNull
  public final TimerView productitemTimerview;

  @NonNull
  public final RecyclerView rvProductItemHashtags;

  /**
   * Private, so the only way to build an instance is through bind, after each argument has passed
   * its null check.
   */
  private AucItemPageTitleDescAndPricePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull Tag productitemAuctionType, @NonNull Barrier productitemBarrierHashtagsBottom,
      @NonNull Barrier productitemBarrierPriceInfoBottom,
      @NonNull TextView productitemCupidCampaignNote,
      @NonNull LinearLayout productitemLlStoreSeller, @NonNull TextView productitemOriginalPrice,
      @NonNull TextView productitemProductName, @NonNull TextView productitemSoldQuantity,
      @NonNull TextView productitemSpecialPrice, @NonNull TextView productitemSpecialPriceTag,
      @NonNull AppCompatTextView productitemStoreSeller,
      @NonNull Tag productitemStoreSellerTag, @NonNull TimerView productitemTimerview,
      @NonNull RecyclerView rvProductItemHashtags) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.productitemAuctionType = productitemAuctionType;
    this.productitemBarrierHashtagsBottom = productitemBarrierHashtagsBottom;
    this.productitemBarrierPriceInfoBottom = productitemBarrierPriceInfoBottom;
    this.productitemCupidCampaignNote = productitemCupidCampaignNote;
    this.productitemLlStoreSeller = productitemLlStoreSeller;
    this.productitemOriginalPrice = productitemOriginalPrice;
    this.productitemProductName = productitemProductName;
    this.productitemSoldQuantity = productitemSoldQuantity;
    this.productitemSpecialPrice = productitemSpecialPrice;
    this.productitemSpecialPriceTag = productitemSpecialPriceTag;
    this.productitemStoreSeller = productitemStoreSeller;
    this.productitemStoreSellerTag = productitemStoreSellerTag;
    this.productitemTimerview = productitemTimerview;
    this.rvProductItemHashtags = rvProductItemHashtags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageTitleDescAndPricePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with no parent and no attachment, so the root gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageTitleDescAndPricePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is done by hand below, so a null
    // parent together with attachToParent set to true fails on addView.
    View root = inflater.inflate(R.layout.auc_item_page_title_desc_and_price_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageTitleDescAndPricePanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so on break the code after the block knows which view
    // was missing.
    missingId: {
      id = R.id.guideline_left;
      // findChildViewById returns null when nothing below rootView has this id. That null is what
      // triggers the break.
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.productitem_auction_type;
      Tag productitemAuctionType = ViewBindings.findChildViewById(rootView, id);
      if (productitemAuctionType == null) {
        break missingId;
      }

      id = R.id.productitem_barrier_hashtags_bottom;
      Barrier productitemBarrierHashtagsBottom = ViewBindings.findChildViewById(rootView, id);
      if (productitemBarrierHashtagsBottom == null) {
        break missingId;
      }

      id = R.id.productitem_barrier_price_info_bottom;
      Barrier productitemBarrierPriceInfoBottom = ViewBindings.findChildViewById(rootView, id);
      if (productitemBarrierPriceInfoBottom == null) {
        break missingId;
      }

      // Every lookup follows the same pattern. The order of the checks decides which id is
      // reported when several views are missing.
      id = R.id.productitem_cupid_campaign_note;
      TextView productitemCupidCampaignNote = ViewBindings.findChildViewById(rootView, id);
      if (productitemCupidCampaignNote == null) {
        break missingId;
      }

      id = R.id.productitem_ll_store_seller;
      LinearLayout productitemLlStoreSeller = ViewBindings.findChildViewById(rootView, id);
      if (productitemLlStoreSeller == null) {
        break missingId;
      }

      id = R.id.productitem_original_price;
      TextView productitemOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemOriginalPrice == null) {
        break missingId;
      }

      id = R.id.productitem_product_name;
      TextView productitemProductName = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductName == null) {
        break missingId;
      }

      id = R.id.productitem_sold_quantity;
      TextView productitemSoldQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productitemSoldQuantity == null) {
        break missingId;
      }

      id = R.id.productitem_special_price;
      TextView productitemSpecialPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemSpecialPrice == null) {
        break missingId;
      }

      id = R.id.productitem_special_price_tag;
      TextView productitemSpecialPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (productitemSpecialPriceTag == null) {
        break missingId;
      }

      id = R.id.productitem_store_seller;
      AppCompatTextView productitemStoreSeller = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreSeller == null) {
        break missingId;
      }

      id = R.id.productitem_store_seller_tag;
      Tag productitemStoreSellerTag = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreSellerTag == null) {
        break missingId;
      }

      // Custom types such as TimerView and Tag are cast the same way. A layout entry of another
      // class fails with a ClassCastException, not a NullPointerException.
      id = R.id.productitem_timerview;
      TimerView productitemTimerview = ViewBindings.findChildViewById(rootView, id);
      if (productitemTimerview == null) {
        break missingId;
      }

      id = R.id.rv_product_item_hashtags;
      RecyclerView rvProductItemHashtags = ViewBindings.findChildViewById(rootView, id);
      if (rvProductItemHashtags == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null. The root cast fails with a
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new AucItemPageTitleDescAndPricePanelBinding((ConstraintLayout) rootView,
          guidelineLeft, guidelineRight, productitemAuctionType, productitemBarrierHashtagsBottom,
          productitemBarrierPriceInfoBottom, productitemCupidCampaignNote,
          productitemLlStoreSeller, productitemOriginalPrice, productitemProductName,
          productitemSoldQuantity, productitemSpecialPrice, productitemSpecialPriceTag,
          productitemStoreSeller, productitemStoreSellerTag, productitemTimerview,
          rvProductItemHashtags);
    }
    // Example: if the first fourteen views are found and productitem_timerview is absent, id still
    // holds R.id.productitem_timerview, rv_product_item_hashtags is never searched, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
