/*
 * Binds a bidding panel whose views are inflated straight into a caller-supplied parent: two
 * buttons, a product image, a number picker, a RecyclerView of suggested prices, a text input and
 * two TextViews. There is no detached inflate. inflate adds R.layout.auc_live_bidding_view to
 * parent and then binds parent itself, so parent becomes the binding's root. bind looks up the
 * eight required children in a fixed order and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException naming the missing resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput;
import com.yahoo.mobile.client.android.libs.auction.ui.AucNumberPicker;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLiveBiddingViewBinding implements ViewBinding {
  /**
   * Holds whatever view was given to bind. After inflate this is the caller's parent, not a view
   * created by this layout, so it is kept as a plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnBidding;

  @NonNull
  public final Button btnBiddingImmediately;

  @NonNull
  public final ECSuperImageView ivBiddingProductImg;

  @NonNull
  public final AucNumberPicker pickerBidNumber;

  @NonNull
  public final RecyclerView rvSuggestionPrice;

  @NonNull
  public final BiddingDelayedTextInput textInputBidding;

  @NonNull
  public final TextView tvSwitchBidMode;

  @NonNull
  public final TextView tvSystemMessage;

  private AucLiveBiddingViewBinding(@NonNull View rootView, @NonNull Button btnBidding,
      @NonNull Button btnBiddingImmediately, @NonNull ECSuperImageView ivBiddingProductImg,
      @NonNull AucNumberPicker pickerBidNumber, @NonNull RecyclerView rvSuggestionPrice,
      @NonNull BiddingDelayedTextInput textInputBidding, @NonNull TextView tvSwitchBidMode,
      @NonNull TextView tvSystemMessage) {
    this.rootView = rootView;
    this.btnBidding = btnBidding;
    this.btnBiddingImmediately = btnBiddingImmediately;
    this.ivBiddingProductImg = ivBiddingProductImg;
    this.pickerBidNumber = pickerBidNumber;
    this.rvSuggestionPrice = rvSuggestionPrice;
    this.textInputBidding = textInputBidding;
    this.tvSwitchBidMode = tvSwitchBidMode;
    this.tvSystemMessage = tvSystemMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveBiddingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException labelled "parent" before inflating, since a
    // null parent would leave nothing to attach to or bind against.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views end up under parent. The
    // returned view is not kept because bind searches from parent.
    inflater.inflate(R.layout.auc_live_bidding_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AucLiveBiddingViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if btn_bidding through picker_bid_number are found but rv_suggestion_price is
    // absent, the break leaves id as R.id.rv_suggestion_price for the message below.
    missingId: {
      id = R.id.btn_bidding;
      Button btnBidding = ViewBindings.findChildViewById(rootView, id);
      if (btnBidding == null) {
        break missingId;
      }

      id = R.id.btn_bidding_immediately;
      Button btnBiddingImmediately = ViewBindings.findChildViewById(rootView, id);
      if (btnBiddingImmediately == null) {
        break missingId;
      }

      id = R.id.iv_bidding_product_img;
      ECSuperImageView ivBiddingProductImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddingProductImg == null) {
        break missingId;
      }

      id = R.id.picker_bid_number;
      AucNumberPicker pickerBidNumber = ViewBindings.findChildViewById(rootView, id);
      if (pickerBidNumber == null) {
        break missingId;
      }

      id = R.id.rv_suggestion_price;
      RecyclerView rvSuggestionPrice = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestionPrice == null) {
        break missingId;
      }

      id = R.id.text_input_bidding;
      BiddingDelayedTextInput textInputBidding = ViewBindings.findChildViewById(rootView, id);
      if (textInputBidding == null) {
        break missingId;
      }

      id = R.id.tv_switch_bid_mode;
      TextView tvSwitchBidMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchBidMode == null) {
        break missingId;
      }

      id = R.id.tv_system_message;
      TextView tvSystemMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemMessage == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new AucLiveBiddingViewBinding(rootView, btnBidding, btnBiddingImmediately,
          ivBiddingProductImg, pickerBidNumber, rvSuggestionPrice, textInputBidding,
          tvSwitchBidMode, tvSystemMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
