/*
 * Binds the auc_header_my_account layout to typed fields: twenty-five required children of a
 * ConstraintLayout root. They include two Barriers, a login button, image views, text views and
 * container groups. Callers use either inflate overload, which inflates the layout and always
 * hands the root to bind, or call bind on a root they already hold. bind looks each child up in a
 * fixed order and throws on the first one not found, so a returned instance has all twenty-five
 * fields set. No field aliases the root; it is reached only through getRoot().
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucHeaderMyAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AucCapsuleButton btnLogin;

  @NonNull
  public final ImageView ivEditMyAccountPhotoHint;

  @NonNull
  public final ImageView ivMyAccountEscrowLock;

  @NonNull
  public final ECSuperImageView ivMyAccountPhotoImage;

  @NonNull
  public final ImageView ivMyAccountRatingInfo;

  @NonNull
  public final Barrier myAccountEasypayBarrier;

  @NonNull
  public final TextView tvMyAccountCredit;

  @NonNull
  public final TextView tvMyAccountCreditDate;

  @NonNull
  public final TextView tvMyAccountCreditDesc;

  @NonNull
  public final TextView tvMyAccountDesc;

  @NonNull
  public final TextView tvMyAccountDescSecond;

  @NonNull
  public final TextView tvMyAccountEasypay;

  @NonNull
  public final TextView tvMyAccountPoint;

  @NonNull
  public final TextView tvMyAccountPointDate;

  @NonNull
  public final TextView tvMyAccountPointDesc;

  @NonNull
  public final TextView tvMyAccountRatingInfo;

  @NonNull
  public final TextView tvMyAccountRegister;

  @NonNull
  public final TextView tvMyAccountUserId;

  @NonNull
  public final TextView tvMyAccountUserName;

  @NonNull
  public final ConstraintLayout vgMyAccountCredit;

  @NonNull
  public final ConstraintLayout vgMyAccountEasypay;

  @NonNull
  public final ConstraintLayout vgMyAccountPoints;

  @NonNull
  public final LinearLayout vgMyAccountRatingInfo;

  @NonNull
  public final LinearLayout vgMyAccountUserInfo;

  /**
   * Private: instances come only from bind after all lookups succeed, so callers never see a
   * partly filled binding.
   */
  private AucHeaderMyAccountBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull AucCapsuleButton btnLogin, @NonNull ImageView ivEditMyAccountPhotoHint,
      @NonNull ImageView ivMyAccountEscrowLock,
      @NonNull ECSuperImageView ivMyAccountPhotoImage, @NonNull ImageView ivMyAccountRatingInfo,
      @NonNull Barrier myAccountEasypayBarrier, @NonNull TextView tvMyAccountCredit,
      @NonNull TextView tvMyAccountCreditDate, @NonNull TextView tvMyAccountCreditDesc,
      @NonNull TextView tvMyAccountDesc, @NonNull TextView tvMyAccountDescSecond,
      @NonNull TextView tvMyAccountEasypay, @NonNull TextView tvMyAccountPoint,
      @NonNull TextView tvMyAccountPointDate, @NonNull TextView tvMyAccountPointDesc,
      @NonNull TextView tvMyAccountRatingInfo, @NonNull TextView tvMyAccountRegister,
      @NonNull TextView tvMyAccountUserId, @NonNull TextView tvMyAccountUserName,
      @NonNull ConstraintLayout vgMyAccountCredit,
      @NonNull ConstraintLayout vgMyAccountEasypay,
      @NonNull ConstraintLayout vgMyAccountPoints, @NonNull LinearLayout vgMyAccountRatingInfo,
      @NonNull LinearLayout vgMyAccountUserInfo) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnLogin = btnLogin;
    this.ivEditMyAccountPhotoHint = ivEditMyAccountPhotoHint;
    this.ivMyAccountEscrowLock = ivMyAccountEscrowLock;
    this.ivMyAccountPhotoImage = ivMyAccountPhotoImage;
    this.ivMyAccountRatingInfo = ivMyAccountRatingInfo;
    this.myAccountEasypayBarrier = myAccountEasypayBarrier;
    this.tvMyAccountCredit = tvMyAccountCredit;
    this.tvMyAccountCreditDate = tvMyAccountCreditDate;
    this.tvMyAccountCreditDesc = tvMyAccountCreditDesc;
    this.tvMyAccountDesc = tvMyAccountDesc;
    this.tvMyAccountDescSecond = tvMyAccountDescSecond;
    this.tvMyAccountEasypay = tvMyAccountEasypay;
    this.tvMyAccountPoint = tvMyAccountPoint;
    this.tvMyAccountPointDate = tvMyAccountPointDate;
    this.tvMyAccountPointDesc = tvMyAccountPointDesc;
    this.tvMyAccountRatingInfo = tvMyAccountRatingInfo;
    this.tvMyAccountRegister = tvMyAccountRegister;
    this.tvMyAccountUserId = tvMyAccountUserId;
    this.tvMyAccountUserName = tvMyAccountUserName;
    this.vgMyAccountCredit = vgMyAccountCredit;
    this.vgMyAccountEasypay = vgMyAccountEasypay;
    this.vgMyAccountPoints = vgMyAccountPoints;
    this.vgMyAccountRatingInfo = vgMyAccountRatingInfo;
    this.vgMyAccountUserInfo = vgMyAccountUserInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucHeaderMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucHeaderMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind gets the header's own root; parent, if given, still supplies
    // layout params for it.
    View root = inflater.inflate(R.layout.auc_header_my_account, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it after
    // inflation.
    if (attachToParent) {
      // Adds the root as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucHeaderMyAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is rewritten before each lookup, so at any break it still holds the id that failed.
    missingId: {
      // Lookups follow the alphabetical order of the id names; when several views are absent, the
      // earliest in this order is reported, so missing both tv_my_account_point and
      // vg_my_account_points yields a message naming tv_my_account_point.
      id = R.id.barrier;
      // findChildViewById returns null when no view under rootView has this id, which breaks out
      // to the throw.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_login;
      AucCapsuleButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.iv_edit_my_account_photo_hint;
      ImageView ivEditMyAccountPhotoHint = ViewBindings.findChildViewById(rootView, id);
      if (ivEditMyAccountPhotoHint == null) {
        break missingId;
      }

      id = R.id.iv_my_account_escrow_lock;
      ImageView ivMyAccountEscrowLock = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAccountEscrowLock == null) {
        break missingId;
      }

      id = R.id.iv_my_account_photo_image;
      // The generic return is cast to ECSuperImageView at this assignment, so a view of the wrong
      // type throws ClassCastException here instead of yielding null.
      ECSuperImageView ivMyAccountPhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAccountPhotoImage == null) {
        break missingId;
      }

      id = R.id.iv_my_account_rating_info;
      ImageView ivMyAccountRatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAccountRatingInfo == null) {
        break missingId;
      }

      id = R.id.my_account_easypay_barrier;
      // The second Barrier is found the same way as the first; a missing one aborts bind just like
      // a missing text view.
      Barrier myAccountEasypayBarrier = ViewBindings.findChildViewById(rootView, id);
      if (myAccountEasypayBarrier == null) {
        break missingId;
      }

      // Credit, point and easypay each have separate text views and a group of their own below;
      // every one is required, so dropping any of them from the layout makes bind throw.
      id = R.id.tv_my_account_credit;
      TextView tvMyAccountCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountCredit == null) {
        break missingId;
      }

      id = R.id.tv_my_account_credit_date;
      TextView tvMyAccountCreditDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountCreditDate == null) {
        break missingId;
      }

      id = R.id.tv_my_account_credit_desc;
      TextView tvMyAccountCreditDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountCreditDesc == null) {
        break missingId;
      }

      id = R.id.tv_my_account_desc;
      TextView tvMyAccountDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountDesc == null) {
        break missingId;
      }

      id = R.id.tv_my_account_desc_second;
      TextView tvMyAccountDescSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountDescSecond == null) {
        break missingId;
      }

      id = R.id.tv_my_account_easypay;
      TextView tvMyAccountEasypay = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountEasypay == null) {
        break missingId;
      }

      id = R.id.tv_my_account_point;
      TextView tvMyAccountPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountPoint == null) {
        break missingId;
      }

      id = R.id.tv_my_account_point_date;
      TextView tvMyAccountPointDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountPointDate == null) {
        break missingId;
      }

      id = R.id.tv_my_account_point_desc;
      TextView tvMyAccountPointDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountPointDesc == null) {
        break missingId;
      }

      id = R.id.tv_my_account_rating_info;
      TextView tvMyAccountRatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountRatingInfo == null) {
        break missingId;
      }

      id = R.id.tv_my_account_register;
      TextView tvMyAccountRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountRegister == null) {
        break missingId;
      }

      id = R.id.tv_my_account_user_id;
      TextView tvMyAccountUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountUserId == null) {
        break missingId;
      }

      id = R.id.tv_my_account_user_name;
      TextView tvMyAccountUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAccountUserName == null) {
        break missingId;
      }

      // Group views come last in the order because their ids start with vg_; a missing group is
      // reported only if every tv_ view was found.
      id = R.id.vg_my_account_credit;
      ConstraintLayout vgMyAccountCredit = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAccountCredit == null) {
        break missingId;
      }

      id = R.id.vg_my_account_easypay;
      ConstraintLayout vgMyAccountEasypay = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAccountEasypay == null) {
        break missingId;
      }

      id = R.id.vg_my_account_points;
      ConstraintLayout vgMyAccountPoints = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAccountPoints == null) {
        break missingId;
      }

      id = R.id.vg_my_account_rating_info;
      // vg_my_account_rating_info must be a LinearLayout, unlike the three ConstraintLayout groups
      // before it; a mismatched layout type fails the cast here.
      LinearLayout vgMyAccountRatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAccountRatingInfo == null) {
        break missingId;
      }

      id = R.id.vg_my_account_user_info;
      LinearLayout vgMyAccountUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (vgMyAccountUserInfo == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new AucHeaderMyAccountBinding((ConstraintLayout) rootView, barrier, btnLogin,
          ivEditMyAccountPhotoHint, ivMyAccountEscrowLock, ivMyAccountPhotoImage,
          ivMyAccountRatingInfo, myAccountEasypayBarrier, tvMyAccountCredit, tvMyAccountCreditDate,
          tvMyAccountCreditDesc, tvMyAccountDesc, tvMyAccountDescSecond, tvMyAccountEasypay,
          tvMyAccountPoint, tvMyAccountPointDate, tvMyAccountPointDesc, tvMyAccountRatingInfo,
          tvMyAccountRegister, tvMyAccountUserId, tvMyAccountUserName, vgMyAccountCredit,
          vgMyAccountEasypay, vgMyAccountPoints, vgMyAccountRatingInfo, vgMyAccountUserInfo);
    }
    // getResourceName returns package:type/entry for id, so the message names the first missing
    // view, e.g. one ending in id/btn_login if the login button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
