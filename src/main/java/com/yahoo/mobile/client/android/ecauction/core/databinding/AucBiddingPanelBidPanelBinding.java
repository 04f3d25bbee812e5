/*
 * Wraps the bid-panel layout, whose root is a CardView, in an object holding typed references to
 * that root and thirteen named child views. Callers either go through one of the two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind
 * resolves each child by resource ID in a fixed order and builds the instance only when every
 * lookup succeeds. The first absent view ends the search and raises a NullPointerException naming
 * that ID. All fields are final and set once in the private constructor, so the references never
 * change after construction.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput;
import com.yahoo.mobile.client.android.ecauction.ui.FlatRippleButton;
import com.yahoo.mobile.client.android.libs.auction.ui.AucNumberPicker;

public final class AucBiddingPanelBidPanelBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; it is the same object bind stores in
   * biddingPanelCard.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout bidQuantity;

  /**
   * Not found by a child lookup: bind fills it by casting the root view, so it can never be
   * reported missing.
   */
  @NonNull
  public final CardView biddingPanelCard;

  @NonNull
  public final AppCompatRadioButton btnAutoBid;

  @NonNull
  public final FlatRippleButton btnBidding;

  @NonNull
  public final FlatRippleButton btnBiddingImmediately;

  @NonNull
  public final AppCompatRadioButton btnManualBid;

  @NonNull
  public final RadioGroup chooserProductStatus;

  @NonNull
  public final TextView labelNumberPicker;

  @NonNull
  public final FrameLayout modeAndQtyGroup;

  @NonNull
  public final AucNumberPicker pickerBidNumber;

  @NonNull
  public final TextView statusDesc;

  @NonNull
  public final BiddingDelayedTextInput textInputBidding;

  @NonNull
  public final TextView tvBidStock;

  @NonNull
  public final TextView tvSystemMessage;

  /**
   * Private so that instances come only from bind, after every reference has been checked as
   * non-null.
   */
  private AucBiddingPanelBidPanelBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout bidQuantity, @NonNull CardView biddingPanelCard,
      @NonNull AppCompatRadioButton btnAutoBid, @NonNull FlatRippleButton btnBidding,
      @NonNull FlatRippleButton btnBiddingImmediately, @NonNull AppCompatRadioButton btnManualBid,
      @NonNull RadioGroup chooserProductStatus, @NonNull TextView labelNumberPicker,
      @NonNull FrameLayout modeAndQtyGroup, @NonNull AucNumberPicker pickerBidNumber,
      @NonNull TextView statusDesc, @NonNull BiddingDelayedTextInput textInputBidding,
      @NonNull TextView tvBidStock, @NonNull TextView tvSystemMessage) {
    this.rootView = rootView;
    this.bidQuantity = bidQuantity;
    this.biddingPanelCard = biddingPanelCard;
    this.btnAutoBid = btnAutoBid;
    this.btnBidding = btnBidding;
    this.btnBiddingImmediately = btnBiddingImmediately;
    this.btnManualBid = btnManualBid;
    this.chooserProductStatus = chooserProductStatus;
    this.labelNumberPicker = labelNumberPicker;
    this.modeAndQtyGroup = modeAndQtyGroup;
    this.pickerBidNumber = pickerBidNumber;
    this.statusDesc = statusDesc;
    this.textInputBidding = textInputBidding;
    this.tvBidStock = tvBidStock;
    this.tvSystemMessage = tvSystemMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AucBiddingPanelBidPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBiddingPanelBidPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters suited to
    // parent, while the attach step is left to the explicit addView below.
    View root = inflater.inflate(R.layout.auc_bidding_panel_bid_panel, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBiddingPanelBidPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before testing the result, so a break leaves id naming the
    // first view that was not found. The normal path returns from inside the block and never
    // reaches the throw.
    missingId: {
      id = R.id.bid_quantity;
      ConstraintLayout bidQuantity = ViewBindings.findChildViewById(rootView, id);
      if (bidQuantity == null) {
        break missingId;
      }

      // The root itself serves as biddingPanelCard; the cast throws ClassCastException if rootView
      // is not a CardView.
      CardView biddingPanelCard = (CardView) rootView;

      id = R.id.btn_auto_bid;
      AppCompatRadioButton btnAutoBid = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoBid == null) {
        break missingId;
      }

      id = R.id.btn_bidding;
      FlatRippleButton btnBidding = ViewBindings.findChildViewById(rootView, id);
      if (btnBidding == null) {
        break missingId;
      }

      id = R.id.btn_bidding_immediately;
      FlatRippleButton btnBiddingImmediately = ViewBindings.findChildViewById(rootView, id);
      if (btnBiddingImmediately == null) {
        break missingId;
      }

      id = R.id.btn_manual_bid;
      AppCompatRadioButton btnManualBid = ViewBindings.findChildViewById(rootView, id);
      if (btnManualBid == null) {
        break missingId;
      }

      id = R.id.chooser_product_status;
      RadioGroup chooserProductStatus = ViewBindings.findChildViewById(rootView, id);
      if (chooserProductStatus == null) {
        break missingId;
      }

      id = R.id.label_number_picker;
      TextView labelNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (labelNumberPicker == null) {
        break missingId;
      }

      id = R.id.mode_and_qty_group;
      FrameLayout modeAndQtyGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeAndQtyGroup == null) {
        break missingId;
      }

      id = R.id.picker_bid_number;
      AucNumberPicker pickerBidNumber = ViewBindings.findChildViewById(rootView, id);
      if (pickerBidNumber == null) {
        break missingId;
      }

      id = R.id.status_desc;
      TextView statusDesc = ViewBindings.findChildViewById(rootView, id);
      if (statusDesc == null) {
        break missingId;
      }

      id = R.id.text_input_bidding;
      BiddingDelayedTextInput textInputBidding = ViewBindings.findChildViewById(rootView, id);
      if (textInputBidding == null) {
        break missingId;
      }

      id = R.id.tv_bid_stock;
      TextView tvBidStock = ViewBindings.findChildViewById(rootView, id);
      if (tvBidStock == null) {
        break missingId;
      }

      id = R.id.tv_system_message;
      TextView tvSystemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemMessage == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new AucBiddingPanelBidPanelBinding((CardView) rootView, bidQuantity, biddingPanelCard,
          btnAutoBid, btnBidding, btnBiddingImmediately, btnManualBid, chooserProductStatus,
          labelNumberPicker, modeAndQtyGroup, pickerBidNumber, statusDesc, textInputBidding,
          tvBidStock, tvSystemMessage);
    }
    // Example: if tv_bid_stock is absent, every earlier lookup has succeeded, the block breaks
    // with id equal to R.id.tv_bid_stock, and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
