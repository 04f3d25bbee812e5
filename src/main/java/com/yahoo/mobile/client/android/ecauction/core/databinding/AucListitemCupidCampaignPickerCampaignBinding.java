/*
 * Inflates or binds the auc_listitem_cupid_campaign_picker_campaign layout and keeps typed
 * references to its ConstraintLayout root and twenty views. Nineteen of these views are found by
 * id under the root. vgCupidCampaignPicker is not looked up: bind fills it with the root itself,
 * so it and getRoot return the same object. Both inflate overloads hand the new view to bind,
 * which checks each lookup in a fixed order and builds the instance only if none is missing. As a
 * result, every public field is non-null and final once a binding exists.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedFrameLayout;

public final class AucListitemCupidCampaignPickerCampaignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCupidCampaignPickerCampaignHeadLeft;

  @NonNull
  public final ImageView ivCupidCampaignPickerCampaignHeadRight;

  @NonNull
  public final ImageView ivCupidCampaignPickerCheck;

  @NonNull
  public final AppCompatImageView ivCupidCampaignPickerCouponIcon;

  @NonNull
  public final Space spaceCupidCampaignPicker;

  @NonNull
  public final TextView tvCupidCampaignPickerCodeLeft;

  @NonNull
  public final TextView tvCupidCampaignPickerCodeRight;

  @NonNull
  public final TextView tvCupidCampaignPickerConditionLeft;

  @NonNull
  public final TextView tvCupidCampaignPickerConditionRight;

  @NonNull
  public final TextView tvCupidCampaignPickerCouponCount;

  @NonNull
  public final TextView tvCupidCampaignPickerDiscountLeft;

  @NonNull
  public final TextView tvCupidCampaignPickerDiscountRight;

  @NonNull
  public final TextView tvCupidCampaignPickerName;

  @NonNull
  public final TextView tvCupidCampaignPickerTime;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vCupidCampaignPickerCouponMask;

  /**
   * Not a child view: bind assigns the root here, so this aliases rootView rather than naming a
   * nested layout.
   */
  @NonNull
  public final ConstraintLayout vgCupidCampaignPicker;

  @NonNull
  public final ConstraintLayout vgCupidCampaignPickerCampaignLeft;

  @NonNull
  public final ConstraintLayout vgCupidCampaignPickerCampaignRight;

  @NonNull
  public final RoundedFrameLayout vgCupidCampaignPickerLeft;

  @NonNull
  public final RoundedFrameLayout vgCupidCampaignPickerRight;

  /**
   * Private, so bind is the only way to get an instance, and it passes no null argument. Arguments
   * are matched by position, and many are TextViews of the same type. Swapping two of them in the
   * call in bind would still compile but would silently wire the wrong view to a field, so the
   * parameter order and that call must change together.
   */
  private AucListitemCupidCampaignPickerCampaignBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCupidCampaignPickerCampaignHeadLeft,
      @NonNull ImageView ivCupidCampaignPickerCampaignHeadRight,
      @NonNull ImageView ivCupidCampaignPickerCheck,
      @NonNull AppCompatImageView ivCupidCampaignPickerCouponIcon,
      @NonNull Space spaceCupidCampaignPicker, @NonNull TextView tvCupidCampaignPickerCodeLeft,
      @NonNull TextView tvCupidCampaignPickerCodeRight,
      @NonNull TextView tvCupidCampaignPickerConditionLeft,
      @NonNull TextView tvCupidCampaignPickerConditionRight,
      @NonNull TextView tvCupidCampaignPickerCouponCount,
      @NonNull TextView tvCupidCampaignPickerDiscountLeft,
      @NonNull TextView tvCupidCampaignPickerDiscountRight,
      @NonNull TextView tvCupidCampaignPickerName, @NonNull TextView tvCupidCampaignPickerTime,
      @NonNull View vCupidCampaignPickerCouponMask,
      @NonNull ConstraintLayout vgCupidCampaignPicker,
      @NonNull ConstraintLayout vgCupidCampaignPickerCampaignLeft,
      @NonNull ConstraintLayout vgCupidCampaignPickerCampaignRight,
      @NonNull RoundedFrameLayout vgCupidCampaignPickerLeft,
      @NonNull RoundedFrameLayout vgCupidCampaignPickerRight) {
    this.rootView = rootView;
    this.ivCupidCampaignPickerCampaignHeadLeft = ivCupidCampaignPickerCampaignHeadLeft;
    this.ivCupidCampaignPickerCampaignHeadRight = ivCupidCampaignPickerCampaignHeadRight;
    this.ivCupidCampaignPickerCheck = ivCupidCampaignPickerCheck;
    this.ivCupidCampaignPickerCouponIcon = ivCupidCampaignPickerCouponIcon;
    this.spaceCupidCampaignPicker = spaceCupidCampaignPicker;
    this.tvCupidCampaignPickerCodeLeft = tvCupidCampaignPickerCodeLeft;
    this.tvCupidCampaignPickerCodeRight = tvCupidCampaignPickerCodeRight;
    this.tvCupidCampaignPickerConditionLeft = tvCupidCampaignPickerConditionLeft;
    this.tvCupidCampaignPickerConditionRight = tvCupidCampaignPickerConditionRight;
    this.tvCupidCampaignPickerCouponCount = tvCupidCampaignPickerCouponCount;
    this.tvCupidCampaignPickerDiscountLeft = tvCupidCampaignPickerDiscountLeft;
    this.tvCupidCampaignPickerDiscountRight = tvCupidCampaignPickerDiscountRight;
    this.tvCupidCampaignPickerName = tvCupidCampaignPickerName;
    this.tvCupidCampaignPickerTime = tvCupidCampaignPickerTime;
    this.vCupidCampaignPickerCouponMask = vCupidCampaignPickerCouponMask;
    this.vgCupidCampaignPicker = vgCupidCampaignPicker;
    this.vgCupidCampaignPickerCampaignLeft = vgCupidCampaignPickerCampaignLeft;
    this.vgCupidCampaignPickerCampaignRight = vgCupidCampaignPickerCampaignRight;
    this.vgCupidCampaignPickerLeft = vgCupidCampaignPickerLeft;
    this.vgCupidCampaignPickerRight = vgCupidCampaignPickerRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemCupidCampaignPickerCampaignBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so the root's layout_
    // attributes are not applied until a later parent assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemCupidCampaignPickerCampaignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params for it. Attaching
    // is done by hand below, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.auc_listitem_cupid_campaign_picker_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemCupidCampaignPickerCampaignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the error path after this block. Lookups run in the order listed,
    // so the message names the first absent id. For example, if head_left and
    // vg_cupid_campaign_picker_right are both missing, only head_left is reported.
    missingId: {
      id = R.id.iv_cupid_campaign_picker_campaign_head_left;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // If the view under the id has another class, the result is a ClassCastException rather than
      // the missing-view message.
      ImageView ivCupidCampaignPickerCampaignHeadLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivCupidCampaignPickerCampaignHeadLeft == null) {
        break missingId;
      }

      id = R.id.iv_cupid_campaign_picker_campaign_head_right;
      ImageView ivCupidCampaignPickerCampaignHeadRight = ViewBindings.findChildViewById(rootView, id);
      if (ivCupidCampaignPickerCampaignHeadRight == null) {
        break missingId;
      }

      id = R.id.iv_cupid_campaign_picker_check;
      ImageView ivCupidCampaignPickerCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCupidCampaignPickerCheck == null) {
        break missingId;
      }

      id = R.id.iv_cupid_campaign_picker_coupon_icon;
      AppCompatImageView ivCupidCampaignPickerCouponIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCupidCampaignPickerCouponIcon == null) {
        break missingId;
      }

      id = R.id.space_cupid_campaign_picker;
      // The view under this id must be an androidx.legacy.widget.Space, not android.widget.Space,
      // or the generic assignment fails with ClassCastException.
      Space spaceCupidCampaignPicker = ViewBindings.findChildViewById(rootView, id);
      if (spaceCupidCampaignPicker == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_code_left;
      TextView tvCupidCampaignPickerCodeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerCodeLeft == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_code_right;
      TextView tvCupidCampaignPickerCodeRight = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerCodeRight == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_condition_left;
      TextView tvCupidCampaignPickerConditionLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerConditionLeft == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_condition_right;
      TextView tvCupidCampaignPickerConditionRight = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerConditionRight == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_coupon_count;
      TextView tvCupidCampaignPickerCouponCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerCouponCount == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_discount_left;
      TextView tvCupidCampaignPickerDiscountLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerDiscountLeft == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_discount_right;
      TextView tvCupidCampaignPickerDiscountRight = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerDiscountRight == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_name;
      TextView tvCupidCampaignPickerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerName == null) {
        break missingId;
      }

      id = R.id.tv_cupid_campaign_picker_time;
      TextView tvCupidCampaignPickerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCupidCampaignPickerTime == null) {
        break missingId;
      }

      id = R.id.v_cupid_campaign_picker_coupon_mask;
      View vCupidCampaignPickerCouponMask = ViewBindings.findChildViewById(rootView, id);
      if (vCupidCampaignPickerCouponMask == null) {
        break missingId;
      }

      // No lookup or null check happens here: the root itself fills this field. A root that is not
      // a ConstraintLayout throws ClassCastException at this point, before the last four lookups
      // run, so a missing child among those four would then go unreported.
      ConstraintLayout vgCupidCampaignPicker = (ConstraintLayout) rootView;

      id = R.id.vg_cupid_campaign_picker_campaign_left;
      ConstraintLayout vgCupidCampaignPickerCampaignLeft = ViewBindings.findChildViewById(rootView, id);
      if (vgCupidCampaignPickerCampaignLeft == null) {
        break missingId;
      }

      id = R.id.vg_cupid_campaign_picker_campaign_right;
      ConstraintLayout vgCupidCampaignPickerCampaignRight = ViewBindings.findChildViewById(rootView, id);
      if (vgCupidCampaignPickerCampaignRight == null) {
        break missingId;
      }

      id = R.id.vg_cupid_campaign_picker_left;
      RoundedFrameLayout vgCupidCampaignPickerLeft = ViewBindings.findChildViewById(rootView, id);
      if (vgCupidCampaignPickerLeft == null) {
        break missingId;
      }

      id = R.id.vg_cupid_campaign_picker_right;
      RoundedFrameLayout vgCupidCampaignPickerRight = ViewBindings.findChildViewById(rootView, id);
      if (vgCupidCampaignPickerRight == null) {
        break missingId;
      }

      // The argument order must mirror the constructor's parameters. The first argument and
      // vgCupidCampaignPicker are the same root object.
      return new AucListitemCupidCampaignPickerCampaignBinding((ConstraintLayout) rootView,
          ivCupidCampaignPickerCampaignHeadLeft, ivCupidCampaignPickerCampaignHeadRight,
          ivCupidCampaignPickerCheck, ivCupidCampaignPickerCouponIcon, spaceCupidCampaignPicker,
          tvCupidCampaignPickerCodeLeft, tvCupidCampaignPickerCodeRight,
          tvCupidCampaignPickerConditionLeft, tvCupidCampaignPickerConditionRight,
          tvCupidCampaignPickerCouponCount, tvCupidCampaignPickerDiscountLeft,
          tvCupidCampaignPickerDiscountRight, tvCupidCampaignPickerName, tvCupidCampaignPickerTime,
          vCupidCampaignPickerCouponMask, vgCupidCampaignPicker, vgCupidCampaignPickerCampaignLeft,
          vgCupidCampaignPickerCampaignRight, vgCupidCampaignPickerLeft, vgCupidCampaignPickerRight);
    }
    // id was set just before each search and is left untouched by the root assignment, so it holds
    // the id of the failed lookup; getResourceName gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
