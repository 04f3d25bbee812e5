/*
 * Binds the account-info section layout to typed view references so callers can use its views
 * without looking them up by id. Either inflate overload builds the view tree and passes it to
 * bind, or a caller passes an existing tree straight to bind. bind looks up thirteen child views
 * in a fixed order and stops at the first one that is absent, turning that id into a named error.
 * The root ConstraintLayout is exposed twice: through getRoot and as userprofileContainer, because
 * the root itself carries that role and no separate child is looked up.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances are built only by bind, so every public field is non-null once a binding exists.
 */
public final class ShpLayoutMyaccountAccountInfoSectionBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as userprofileContainer, so both refer to the same view
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView myaccountVvipView;

  @NonNull
  public final View profileBtKimochi;

  @NonNull
  public final TextView profileBtKimochiDescription;

  @NonNull
  public final TextView profileBtKimochiExpiredDate;

  @NonNull
  public final TextView profileBtKimochiText;

  @NonNull
  public final View profileBtRedeem;

  @NonNull
  public final TextView profileBtRedeemDescription;

  @NonNull
  public final TextView profileBtRedeemExpiredDate;

  @NonNull
  public final TextView profileBtRedeemText;

  @NonNull
  public final View profileBtReward;

  @NonNull
  public final TextView profileBtRewardDescription;

  @NonNull
  public final TextView profileBtRewardExpiredDate;

  @NonNull
  public final TextView profileBtRewardText;

  @NonNull
  public final ECSuperImageView profilePhotoImage;

  /**
   * Set from the root cast in bind rather than from a lookup, so a layout change that moves this
   * container below the root would need bind changed too.
   */
  @NonNull
  public final ConstraintLayout userprofileContainer;

  private ShpLayoutMyaccountAccountInfoSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView myaccountVvipView, @NonNull View profileBtKimochi,
      @NonNull TextView profileBtKimochiDescription, @NonNull TextView profileBtKimochiExpiredDate,
      @NonNull TextView profileBtKimochiText, @NonNull View profileBtRedeem,
      @NonNull TextView profileBtRedeemDescription, @NonNull TextView profileBtRedeemExpiredDate,
      @NonNull TextView profileBtRedeemText, @NonNull View profileBtReward,
      @NonNull TextView profileBtRewardDescription, @NonNull TextView profileBtRewardExpiredDate,
      @NonNull TextView profileBtRewardText, @NonNull ECSuperImageView profilePhotoImage,
      @NonNull ConstraintLayout userprofileContainer) {
    this.rootView = rootView;
    this.myaccountVvipView = myaccountVvipView;
    this.profileBtKimochi = profileBtKimochi;
    this.profileBtKimochiDescription = profileBtKimochiDescription;
    this.profileBtKimochiExpiredDate = profileBtKimochiExpiredDate;
    this.profileBtKimochiText = profileBtKimochiText;
    this.profileBtRedeem = profileBtRedeem;
    this.profileBtRedeemDescription = profileBtRedeemDescription;
    this.profileBtRedeemExpiredDate = profileBtRedeemExpiredDate;
    this.profileBtRedeemText = profileBtRedeemText;
    this.profileBtReward = profileBtReward;
    this.profileBtRewardDescription = profileBtRewardDescription;
    this.profileBtRewardExpiredDate = profileBtRewardExpiredDate;
    this.profileBtRewardText = profileBtRewardText;
    this.profilePhotoImage = profilePhotoImage;
    this.userprofileContainer = userprofileContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutMyaccountAccountInfoSectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params from the XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutMyaccountAccountInfoSectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, and attaching is done by hand
    // below; parent is still given so the root gets layout params matching it.
    View root = inflater.inflate(R.layout.shp_layout_myaccount_account_info_section, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutMyaccountAccountInfoSectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block, skipping the constructor call and falling
    // through to the error built from id.
    missingId: {
      id = R.id.myaccount_vvip_view;
      // Returns null when no view with this id exists under rootView, which is the only signal
      // bind uses to report a missing view.
      ComposeView myaccountVvipView = ViewBindings.findChildViewById(rootView, id);
      if (myaccountVvipView == null) {
        break missingId;
      }

      id = R.id.profile_bt_kimochi;
      View profileBtKimochi = ViewBindings.findChildViewById(rootView, id);
      if (profileBtKimochi == null) {
        break missingId;
      }

      id = R.id.profile_bt_kimochi_description;
      TextView profileBtKimochiDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileBtKimochiDescription == null) {
        break missingId;
      }

      id = R.id.profile_bt_kimochi_expired_date;
      TextView profileBtKimochiExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (profileBtKimochiExpiredDate == null) {
        break missingId;
      }

      id = R.id.profile_bt_kimochi_text;
      TextView profileBtKimochiText = ViewBindings.findChildViewById(rootView, id);
      if (profileBtKimochiText == null) {
        break missingId;
      }

      id = R.id.profile_bt_redeem;
      View profileBtRedeem = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRedeem == null) {
        break missingId;
      }

      id = R.id.profile_bt_redeem_description;
      TextView profileBtRedeemDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRedeemDescription == null) {
        break missingId;
      }

      id = R.id.profile_bt_redeem_expired_date;
      TextView profileBtRedeemExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRedeemExpiredDate == null) {
        break missingId;
      }

      id = R.id.profile_bt_redeem_text;
      TextView profileBtRedeemText = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRedeemText == null) {
        break missingId;
      }

      id = R.id.profile_bt_reward;
      View profileBtReward = ViewBindings.findChildViewById(rootView, id);
      if (profileBtReward == null) {
        break missingId;
      }

      id = R.id.profile_bt_reward_description;
      TextView profileBtRewardDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRewardDescription == null) {
        break missingId;
      }

      id = R.id.profile_bt_reward_expired_date;
      TextView profileBtRewardExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRewardExpiredDate == null) {
        break missingId;
      }

      id = R.id.profile_bt_reward_text;
      TextView profileBtRewardText = ViewBindings.findChildViewById(rootView, id);
      if (profileBtRewardText == null) {
        break missingId;
      }

      id = R.id.profile_photo_image;
      ECSuperImageView profilePhotoImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePhotoImage == null) {
        break missingId;
      }

      // No lookup and no id assignment happen here, so if the root is not a ConstraintLayout the
      // cast throws ClassCastException rather than the missing-view error.
      ConstraintLayout userprofileContainer = (ConstraintLayout) rootView;

      return new ShpLayoutMyaccountAccountInfoSectionBinding((ConstraintLayout) rootView,
          myaccountVvipView, profileBtKimochi, profileBtKimochiDescription,
          profileBtKimochiExpiredDate, profileBtKimochiText, profileBtRedeem,
          profileBtRedeemDescription, profileBtRedeemExpiredDate, profileBtRedeemText,
          profileBtReward, profileBtRewardDescription, profileBtRewardExpiredDate,
          profileBtRewardText, profilePhotoImage, userprofileContainer);
    }
    // id still holds the lookup that failed; for example, if the first six views are found but
    // profile_bt_redeem is absent, the message ends with that entry's full resource name in
    // package:id/profile_bt_redeem form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
