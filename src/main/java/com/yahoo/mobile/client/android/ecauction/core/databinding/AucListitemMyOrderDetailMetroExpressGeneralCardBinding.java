/*
 * Wraps a layout whose root is a CardView in a typed holder for 10 child views, including two
 * AucCapsuleButton views and a Tag view from other packages. Either inflate overload inflates the
 * resource and passes the root to bind. Bind finds each child by ID in field order and builds the
 * binding only when all are present. Fields are final and set once by the private constructor, so
 * a binding never changes which views it points to.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucListitemMyOrderDetailMetroExpressGeneralCardBinding implements ViewBinding {
  /**
   * Declared as CardView, so bind casts the given root to CardView, and a layout with another
   * top-level element fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller;

  @NonNull
  public final AucCapsuleButton aucCapsuleBtnMetroExpressCardChat;

  @NonNull
  public final ImageView ivMetroExpressTransactionCompletedWaterMark;

  @NonNull
  public final LinearLayout llMetroExpressButtonsContainer;

  @NonNull
  public final LinearLayout llMetroExpressShippingDetails;

  /**
   * Typed ConstraintLayout while the two fields before it are LinearLayouts. The type has to match
   * the class of the view under this ID, since bind assigns the lookup result straight to it.
   */
  @NonNull
  public final ConstraintLayout llMetroExpressShippingStatusContainer;

  /**
   * Tag and AucCapsuleButton are looked up like any platform view, so only their IDs and declared
   * classes matter to bind.
   */
  @NonNull
  public final Tag tagMetroExpressProcessState;

  @NonNull
  public final TextView tvMetroExpressDate;

  @NonNull
  public final TextView tvMetroExpressDescription;

  @NonNull
  public final TextView tvMetroExpressSubNotice;

  /**
   * Private and reached only from bind after every lookup succeeded. Parameters are positional, so
   * their order has to stay in step with the fields and with the argument list in bind.
   */
  private AucListitemMyOrderDetailMetroExpressGeneralCardBinding(@NonNull CardView rootView,
      @NonNull AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller,
      @NonNull AucCapsuleButton aucCapsuleBtnMetroExpressCardChat,
      @NonNull ImageView ivMetroExpressTransactionCompletedWaterMark,
      @NonNull LinearLayout llMetroExpressButtonsContainer,
      @NonNull LinearLayout llMetroExpressShippingDetails,
      @NonNull ConstraintLayout llMetroExpressShippingStatusContainer,
      @NonNull Tag tagMetroExpressProcessState, @NonNull TextView tvMetroExpressDate,
      @NonNull TextView tvMetroExpressDescription, @NonNull TextView tvMetroExpressSubNotice) {
    this.rootView = rootView;
    this.aucCapsuleBtnMetroExpressCallSeller = aucCapsuleBtnMetroExpressCallSeller;
    this.aucCapsuleBtnMetroExpressCardChat = aucCapsuleBtnMetroExpressCardChat;
    this.ivMetroExpressTransactionCompletedWaterMark = ivMetroExpressTransactionCompletedWaterMark;
    this.llMetroExpressButtonsContainer = llMetroExpressButtonsContainer;
    this.llMetroExpressShippingDetails = llMetroExpressShippingDetails;
    this.llMetroExpressShippingStatusContainer = llMetroExpressShippingStatusContainer;
    this.tagMetroExpressProcessState = tagMetroExpressProcessState;
    this.tvMetroExpressDate = tvMetroExpressDate;
    this.tvMetroExpressDescription = tvMetroExpressDescription;
    this.tvMetroExpressSubNotice = tvMetroExpressSubNotice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailMetroExpressGeneralCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailMetroExpressGeneralCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, so the result is the card itself. When attachToParent is
    // true, parent must not be null or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_metro_express_general_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailMetroExpressGeneralCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // For example, suppose both capsule buttons and the watermark image are found but
    // ll_metro_express_buttons_container is not. Then id is left at that ID, the six later lookups
    // never run, and the message names that ID.
    missingId: {
      id = R.id.auc_capsule_btn_metro_express_call_seller;
      AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller = ViewBindings.findChildViewById(rootView, id);
      if (aucCapsuleBtnMetroExpressCallSeller == null) {
        break missingId;
      }

      id = R.id.auc_capsule_btn_metro_express_card_chat;
      AucCapsuleButton aucCapsuleBtnMetroExpressCardChat = ViewBindings.findChildViewById(rootView, id);
      if (aucCapsuleBtnMetroExpressCardChat == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_transaction_completed_water_mark;
      ImageView ivMetroExpressTransactionCompletedWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressTransactionCompletedWaterMark == null) {
        break missingId;
      }

      id = R.id.ll_metro_express_buttons_container;
      LinearLayout llMetroExpressButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMetroExpressButtonsContainer == null) {
        break missingId;
      }

      id = R.id.ll_metro_express_shipping_details;
      LinearLayout llMetroExpressShippingDetails = ViewBindings.findChildViewById(rootView, id);
      if (llMetroExpressShippingDetails == null) {
        break missingId;
      }

      id = R.id.ll_metro_express_shipping_status_container;
      ConstraintLayout llMetroExpressShippingStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMetroExpressShippingStatusContainer == null) {
        break missingId;
      }

      id = R.id.tag_metro_express_process_state;
      Tag tagMetroExpressProcessState = ViewBindings.findChildViewById(rootView, id);
      if (tagMetroExpressProcessState == null) {
        break missingId;
      }

      id = R.id.tv_metro_express_date;
      TextView tvMetroExpressDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMetroExpressDate == null) {
        break missingId;
      }

      id = R.id.tv_metro_express_description;
      TextView tvMetroExpressDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMetroExpressDescription == null) {
        break missingId;
      }

      id = R.id.tv_metro_express_sub_notice;
      TextView tvMetroExpressSubNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvMetroExpressSubNotice == null) {
        break missingId;
      }

      // Reached only when all 10 lookups returned non-null, so every field of the new binding is
      // set.
      return new AucListitemMyOrderDetailMetroExpressGeneralCardBinding((CardView) rootView,
          aucCapsuleBtnMetroExpressCallSeller, aucCapsuleBtnMetroExpressCardChat,
          ivMetroExpressTransactionCompletedWaterMark, llMetroExpressButtonsContainer,
          llMetroExpressShippingDetails, llMetroExpressShippingStatusContainer,
          tagMetroExpressProcessState, tvMetroExpressDate, tvMetroExpressDescription,
          tvMetroExpressSubNotice);
    }
    // getResourceName gives the package:type/entry form of the first missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
