/*
 * Holds typed references to the views of one shipping-card list item whose root is a LinearLayout,
 * so callers can reach its capsule buttons, avatars, Lottie halo animations, status tag and text
 * rows without repeated lookups. Both inflate overloads lead to bind, which resolves all eighteen
 * required children by id in a fixed order and only then builds the instance through the private
 * constructor. Every reference field is final and set once, so a binding stays tied to the view
 * tree it was bound to; another tree needs another call to bind or inflate.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

/**
 * Implementing ViewBinding lets shared code treat this item through getRoot, and the private
 * constructor means instances come only from bind.
 */
public final class AucListitemMyOrderDetailMetroExpressShippingCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller;

  @NonNull
  public final AucCapsuleButton aucCapsuleBtnMetroExpressCardChat;

  @NonNull
  public final AucCapsuleButton aucCapsuleBtnMetroExpressDialCustomService;

  /**
   * Typed ConstraintLayout, so the layout must put that class or a subclass at this id, or the
   * assignment in bind throws ClassCastException instead of breaking out.
   */
  @NonNull
  public final ConstraintLayout clMetroExpressActionContainer;

  /**
   * The binding only holds these Lottie views; nothing in this class loads, starts or stops an
   * animation on them.
   */
  @NonNull
  public final LottieAnimationView haloAnimationMetroExpressIcon;

  @NonNull
  public final LottieAnimationView haloAnimationSellerAvatar;

  @NonNull
  public final ImageView ivMetroExpressArrowsLeft;

  @NonNull
  public final ImageView ivMetroExpressArrowsRight;

  @NonNull
  public final ECSuperImageView ivMetroExpressBuyerAvatar;

  @NonNull
  public final ImageView ivMetroExpressIcon;

  @NonNull
  public final ECSuperImageView ivMetroExpressSellerAvatar;

  @NonNull
  public final LinearLayout llMetroExpressButtonsContainer;

  @NonNull
  public final LinearLayout llMetroExpressShippingDetails;

  /**
   * Typed ConstraintLayout, so bind casts the view found at
   * ll_metro_express_shipping_status_container to that class.
   */
  @NonNull
  public final ConstraintLayout llMetroExpressShippingStatusContainer;

  @NonNull
  public final Tag tagMetroExpressProcessState;

  @NonNull
  public final TextView tvMetroExpressDate;

  @NonNull
  public final TextView tvMetroExpressDescription;

  @NonNull
  public final TextView tvMetroExpressSubNotice;

  /**
   * Receives views that bind has already checked for null and stores them without further checks.
   */
  private AucListitemMyOrderDetailMetroExpressShippingCardBinding(@NonNull LinearLayout rootView,
      @NonNull AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller,
      @NonNull AucCapsuleButton aucCapsuleBtnMetroExpressCardChat,
      @NonNull AucCapsuleButton aucCapsuleBtnMetroExpressDialCustomService,
      @NonNull ConstraintLayout clMetroExpressActionContainer,
      @NonNull LottieAnimationView haloAnimationMetroExpressIcon,
      @NonNull LottieAnimationView haloAnimationSellerAvatar,
      @NonNull ImageView ivMetroExpressArrowsLeft, @NonNull ImageView ivMetroExpressArrowsRight,
      @NonNull ECSuperImageView ivMetroExpressBuyerAvatar, @NonNull ImageView ivMetroExpressIcon,
      @NonNull ECSuperImageView ivMetroExpressSellerAvatar,
      @NonNull LinearLayout llMetroExpressButtonsContainer,
      @NonNull LinearLayout llMetroExpressShippingDetails,
      @NonNull ConstraintLayout llMetroExpressShippingStatusContainer,
      @NonNull Tag tagMetroExpressProcessState, @NonNull TextView tvMetroExpressDate,
      @NonNull TextView tvMetroExpressDescription, @NonNull TextView tvMetroExpressSubNotice) {
    this.rootView = rootView;
    this.aucCapsuleBtnMetroExpressCallSeller = aucCapsuleBtnMetroExpressCallSeller;
    this.aucCapsuleBtnMetroExpressCardChat = aucCapsuleBtnMetroExpressCardChat;
    this.aucCapsuleBtnMetroExpressDialCustomService = aucCapsuleBtnMetroExpressDialCustomService;
    this.clMetroExpressActionContainer = clMetroExpressActionContainer;
    this.haloAnimationMetroExpressIcon = haloAnimationMetroExpressIcon;
    this.haloAnimationSellerAvatar = haloAnimationSellerAvatar;
    this.ivMetroExpressArrowsLeft = ivMetroExpressArrowsLeft;
    this.ivMetroExpressArrowsRight = ivMetroExpressArrowsRight;
    this.ivMetroExpressBuyerAvatar = ivMetroExpressBuyerAvatar;
    this.ivMetroExpressIcon = ivMetroExpressIcon;
    this.ivMetroExpressSellerAvatar = ivMetroExpressSellerAvatar;
    this.llMetroExpressButtonsContainer = llMetroExpressButtonsContainer;
    this.llMetroExpressShippingDetails = llMetroExpressShippingDetails;
    this.llMetroExpressShippingStatusContainer = llMetroExpressShippingStatusContainer;
    this.tagMetroExpressProcessState = tagMetroExpressProcessState;
    this.tvMetroExpressDate = tvMetroExpressDate;
    this.tvMetroExpressDescription = tvMetroExpressDescription;
    this.tvMetroExpressSubNotice = tvMetroExpressSubNotice;
  }

  /**
   * The covariant return type gives callers the root as a LinearLayout, so its LinearLayout
   * methods need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root element's layout_ attributes are not turned into
   * LayoutParams, whereas the three-argument overload with a parent gets params from it.
   */
  @NonNull
  public static AucListitemMyOrderDetailMetroExpressShippingCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailMetroExpressShippingCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it returns the layout root itself rather than
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_metro_express_shipping_card, parent, false);
    // Attaching is done by a direct addView, so attachToParent true needs a non-null parent or a
    // NullPointerException follows.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's LinearLayout root; if it is not a ViewGroup, the first lookup
   * already returns null and bind throws for that id.
   */
  @NonNull
  public static AucListitemMyOrderDetailMetroExpressShippingCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each step sets id first and then tests the result, so the first null stops the search and
    // later views are never looked up. Example: if iv_metro_express_icon is absent, the nine views
    // before it are found, id equals R.id.iv_metro_express_icon when the break fires, and the
    // exception names that id.
    missingId: {
      id = R.id.auc_capsule_btn_metro_express_call_seller;
      // findChildViewById searches the descendants of rootView, not rootView itself, and the
      // declared variable type decides the cast applied to whatever it finds.
      AucCapsuleButton aucCapsuleBtnMetroExpressCallSeller = ViewBindings.findChildViewById(rootView, id);
      if (aucCapsuleBtnMetroExpressCallSeller == null) {
        break missingId;
      }

      id = R.id.auc_capsule_btn_metro_express_card_chat;
      AucCapsuleButton aucCapsuleBtnMetroExpressCardChat = ViewBindings.findChildViewById(rootView, id);
      if (aucCapsuleBtnMetroExpressCardChat == null) {
        break missingId;
      }

      id = R.id.auc_capsule_btn_metro_express_dial_custom_service;
      AucCapsuleButton aucCapsuleBtnMetroExpressDialCustomService = ViewBindings.findChildViewById(rootView, id);
      if (aucCapsuleBtnMetroExpressDialCustomService == null) {
        break missingId;
      }

      id = R.id.cl_metro_express_action_container;
      ConstraintLayout clMetroExpressActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (clMetroExpressActionContainer == null) {
        break missingId;
      }

      id = R.id.halo_animation_metro_express_icon;
      LottieAnimationView haloAnimationMetroExpressIcon = ViewBindings.findChildViewById(rootView, id);
      if (haloAnimationMetroExpressIcon == null) {
        break missingId;
      }

      id = R.id.halo_animation_seller_avatar;
      LottieAnimationView haloAnimationSellerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (haloAnimationSellerAvatar == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_arrows_left;
      ImageView ivMetroExpressArrowsLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressArrowsLeft == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_arrows_right;
      ImageView ivMetroExpressArrowsRight = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressArrowsRight == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_buyer_avatar;
      ECSuperImageView ivMetroExpressBuyerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressBuyerAvatar == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_icon;
      ImageView ivMetroExpressIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressIcon == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_seller_avatar;
      ECSuperImageView ivMetroExpressSellerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressSellerAvatar == null) {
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

      // Reached only when all eighteen lookups returned non-null; the cast of rootView to
      // LinearLayout is the last check and throws ClassCastException for any other root class.
      return new AucListitemMyOrderDetailMetroExpressShippingCardBinding((LinearLayout) rootView,
          aucCapsuleBtnMetroExpressCallSeller, aucCapsuleBtnMetroExpressCardChat,
          aucCapsuleBtnMetroExpressDialCustomService, clMetroExpressActionContainer,
          haloAnimationMetroExpressIcon, haloAnimationSellerAvatar, ivMetroExpressArrowsLeft,
          ivMetroExpressArrowsRight, ivMetroExpressBuyerAvatar, ivMetroExpressIcon,
          ivMetroExpressSellerAvatar, llMetroExpressButtonsContainer, llMetroExpressShippingDetails,
          llMetroExpressShippingStatusContainer, tagMetroExpressProcessState, tvMetroExpressDate,
          tvMetroExpressDescription, tvMetroExpressSubNotice);
    }
    // Only reached through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than leaving a null field, makes a layout that lacks one of these ids
    // fail as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
