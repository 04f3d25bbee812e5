/*
 * Turns the footer layout resource into a typed holder of its root LinearLayout and 25 child
 * views, so callers reach each view through a final field instead of repeated ID lookups. Control
 * runs from either inflate overload into bind. Bind looks up every child by resource ID in a fixed
 * order and calls the private constructor only when all of them are found. A binding holds no
 * other state, because its fields are set once and never reassigned. If any view is absent, bind
 * throws instead of returning a partly filled binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailListingFooterBinding implements ViewBinding {
  /**
   * Returned by getRoot. Bind fills it by casting the view it is given, so the layout's top-level
   * element has to be a LinearLayout or bind fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once from the value bind found for the matching ID. It can be marked
   * non-null because bind refuses to construct the binding while any lookup returned null.
   */
  @NonNull
  public final TextView amountUnitConstraint;

  @NonNull
  public final LinearLayout amountUnitConstraintGroup;

  @NonNull
  public final TextView couponCode;

  /**
   * Typed as ConstraintLayout, unlike the other group containers here, which are LinearLayouts.
   * The declared type has to match the class of the view under coupon_code_group, since bind
   * assigns the lookup result to this type.
   */
  @NonNull
  public final ConstraintLayout couponCodeGroup;

  @NonNull
  public final TextView couponCodeLabel;

  @NonNull
  public final TextView couponDiscountAmount;

  /**
   * Declared as a plain View, so callers get only View methods on it, not TextView or layout
   * methods.
   */
  @NonNull
  public final View dividerInstruction;

  @NonNull
  public final TextView endParenthesis;

  @NonNull
  public final TextView estimatedRewardPoints;

  @NonNull
  public final TextView labelFinalPrice;

  @NonNull
  public final LinearLayout layoutMyOrderDetailListingsShipping;

  @NonNull
  public final TextView orderListingsCount;

  @NonNull
  public final TextView orderListingsPrice;

  @NonNull
  public final TextView orderShippingPrice;

  @NonNull
  public final TextView orderShippingType;

  @NonNull
  public final TextView payableAmount;

  @NonNull
  public final TextView priceConstraint;

  @NonNull
  public final LinearLayout priceConstraintGroup;

  @NonNull
  public final TextView rewardPoint;

  @NonNull
  public final LinearLayout rewardPointGroup;

  @NonNull
  public final TextView rewardPointInstruction;

  @NonNull
  public final LinearLayout shippingFeeDiscount;

  @NonNull
  public final TextView shippingFeeDiscountFee;

  @NonNull
  public final TextView shippingFeeDiscountLabel;

  @NonNull
  public final TextView startParenthesis;

  /**
   * Private, so instances come only from bind, which has already checked that none of the 26
   * arguments is null. Arguments are matched by position, so a new view needs its field,
   * parameter, assignment and bind lookup added in the same order.
   */
  private AucListitemMyOrderDetailListingFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountUnitConstraint, @NonNull LinearLayout amountUnitConstraintGroup,
      @NonNull TextView couponCode, @NonNull ConstraintLayout couponCodeGroup,
      @NonNull TextView couponCodeLabel, @NonNull TextView couponDiscountAmount,
      @NonNull View dividerInstruction, @NonNull TextView endParenthesis,
      @NonNull TextView estimatedRewardPoints, @NonNull TextView labelFinalPrice,
      @NonNull LinearLayout layoutMyOrderDetailListingsShipping,
      @NonNull TextView orderListingsCount, @NonNull TextView orderListingsPrice,
      @NonNull TextView orderShippingPrice, @NonNull TextView orderShippingType,
      @NonNull TextView payableAmount, @NonNull TextView priceConstraint,
      @NonNull LinearLayout priceConstraintGroup, @NonNull TextView rewardPoint,
      @NonNull LinearLayout rewardPointGroup, @NonNull TextView rewardPointInstruction,
      @NonNull LinearLayout shippingFeeDiscount, @NonNull TextView shippingFeeDiscountFee,
      @NonNull TextView shippingFeeDiscountLabel, @NonNull TextView startParenthesis) {
    this.rootView = rootView;
    this.amountUnitConstraint = amountUnitConstraint;
    this.amountUnitConstraintGroup = amountUnitConstraintGroup;
    this.couponCode = couponCode;
    this.couponCodeGroup = couponCodeGroup;
    this.couponCodeLabel = couponCodeLabel;
    this.couponDiscountAmount = couponDiscountAmount;
    this.dividerInstruction = dividerInstruction;
    this.endParenthesis = endParenthesis;
    this.estimatedRewardPoints = estimatedRewardPoints;
    this.labelFinalPrice = labelFinalPrice;
    this.layoutMyOrderDetailListingsShipping = layoutMyOrderDetailListingsShipping;
    this.orderListingsCount = orderListingsCount;
    this.orderListingsPrice = orderListingsPrice;
    this.orderShippingPrice = orderShippingPrice;
    this.orderShippingType = orderShippingType;
    this.payableAmount = payableAmount;
    this.priceConstraint = priceConstraint;
    this.priceConstraintGroup = priceConstraintGroup;
    this.rewardPoint = rewardPoint;
    this.rewardPointGroup = rewardPointGroup;
    this.rewardPointInstruction = rewardPointInstruction;
    this.shippingFeeDiscount = shippingFeeDiscount;
    this.shippingFeeDiscountFee = shippingFeeDiscountFee;
    this.shippingFeeDiscountLabel = shippingFeeDiscountLabel;
    this.startParenthesis = startParenthesis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailListingFooterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams generated from a parent, and the
    // caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingFooterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below. A non-null parent therefore only supplies
    // LayoutParams for the root, and bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_listing_footer, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The lookups run in field order, and each stores its ID in id before searching. For example,
    // if amount_unit_constraint and amount_unit_constraint_group are found but coupon_code is not,
    // id holds R.id.coupon_code when the break runs. The remaining 22 lookups are skipped, and the
    // message names coupon_code even if later views are missing too.
    missingId: {
      id = R.id.amount_unit_constraint;
      // The generic lookup returns the type this variable declares without checking it. A view of
      // another class under this ID therefore shows up as a ClassCastException here, not as a
      // null.
      TextView amountUnitConstraint = ViewBindings.findChildViewById(rootView, id);
      if (amountUnitConstraint == null) {
        break missingId;
      }

      id = R.id.amount_unit_constraint_group;
      LinearLayout amountUnitConstraintGroup = ViewBindings.findChildViewById(rootView, id);
      if (amountUnitConstraintGroup == null) {
        break missingId;
      }

      id = R.id.coupon_code;
      TextView couponCode = ViewBindings.findChildViewById(rootView, id);
      if (couponCode == null) {
        break missingId;
      }

      id = R.id.coupon_code_group;
      ConstraintLayout couponCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (couponCodeGroup == null) {
        break missingId;
      }

      id = R.id.coupon_code_label;
      TextView couponCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (couponCodeLabel == null) {
        break missingId;
      }

      id = R.id.coupon_discount_amount;
      TextView couponDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (couponDiscountAmount == null) {
        break missingId;
      }

      id = R.id.divider_instruction;
      View dividerInstruction = ViewBindings.findChildViewById(rootView, id);
      if (dividerInstruction == null) {
        break missingId;
      }

      id = R.id.end_parenthesis;
      TextView endParenthesis = ViewBindings.findChildViewById(rootView, id);
      if (endParenthesis == null) {
        break missingId;
      }

      id = R.id.estimated_reward_points;
      TextView estimatedRewardPoints = ViewBindings.findChildViewById(rootView, id);
      if (estimatedRewardPoints == null) {
        break missingId;
      }

      id = R.id.label_final_price;
      TextView labelFinalPrice = ViewBindings.findChildViewById(rootView, id);
      if (labelFinalPrice == null) {
        break missingId;
      }

      id = R.id.layout_my_order_detail_listings_shipping;
      LinearLayout layoutMyOrderDetailListingsShipping = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyOrderDetailListingsShipping == null) {
        break missingId;
      }

      id = R.id.order_listings_count;
      TextView orderListingsCount = ViewBindings.findChildViewById(rootView, id);
      if (orderListingsCount == null) {
        break missingId;
      }

      id = R.id.order_listings_price;
      TextView orderListingsPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderListingsPrice == null) {
        break missingId;
      }

      id = R.id.order_shipping_price;
      TextView orderShippingPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderShippingPrice == null) {
        break missingId;
      }

      id = R.id.order_shipping_type;
      TextView orderShippingType = ViewBindings.findChildViewById(rootView, id);
      if (orderShippingType == null) {
        break missingId;
      }

      id = R.id.payable_amount;
      TextView payableAmount = ViewBindings.findChildViewById(rootView, id);
      if (payableAmount == null) {
        break missingId;
      }

      id = R.id.price_constraint;
      TextView priceConstraint = ViewBindings.findChildViewById(rootView, id);
      if (priceConstraint == null) {
        break missingId;
      }

      id = R.id.price_constraint_group;
      LinearLayout priceConstraintGroup = ViewBindings.findChildViewById(rootView, id);
      if (priceConstraintGroup == null) {
        break missingId;
      }

      id = R.id.reward_point;
      TextView rewardPoint = ViewBindings.findChildViewById(rootView, id);
      if (rewardPoint == null) {
        break missingId;
      }

      id = R.id.reward_point_group;
      LinearLayout rewardPointGroup = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointGroup == null) {
        break missingId;
      }

      id = R.id.reward_point_instruction;
      TextView rewardPointInstruction = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointInstruction == null) {
        break missingId;
      }

      id = R.id.shipping_fee_discount;
      LinearLayout shippingFeeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (shippingFeeDiscount == null) {
        break missingId;
      }

      id = R.id.shipping_fee_discount_fee;
      TextView shippingFeeDiscountFee = ViewBindings.findChildViewById(rootView, id);
      if (shippingFeeDiscountFee == null) {
        break missingId;
      }

      id = R.id.shipping_fee_discount_label;
      TextView shippingFeeDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (shippingFeeDiscountLabel == null) {
        break missingId;
      }

      id = R.id.start_parenthesis;
      TextView startParenthesis = ViewBindings.findChildViewById(rootView, id);
      if (startParenthesis == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The cast of rootView to LinearLayout
      // is the one check not covered by the missing-ID path.
      return new AucListitemMyOrderDetailListingFooterBinding((LinearLayout) rootView,
          amountUnitConstraint, amountUnitConstraintGroup, couponCode, couponCodeGroup,
          couponCodeLabel, couponDiscountAmount, dividerInstruction, endParenthesis,
          estimatedRewardPoints, labelFinalPrice, layoutMyOrderDetailListingsShipping,
          orderListingsCount, orderListingsPrice, orderShippingPrice, orderShippingType,
          payableAmount, priceConstraint, priceConstraintGroup, rewardPoint, rewardPointGroup,
          rewardPointInstruction, shippingFeeDiscount, shippingFeeDiscountFee,
          shippingFeeDiscountLabel, startParenthesis);
    }
    // Only reached through a break, so id is always the first missing view. getResourceName turns
    // it into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
