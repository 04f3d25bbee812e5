/*
 * Binds the redeem-success dialog layout to typed fields so callers can reach its views without
 * repeated lookups. Either inflate overload builds the layout root and passes it to bind. bind
 * looks up eight required children by resource ID in a fixed order and builds the instance only
 * when every one is found. A missing child stops bind with a NullPointerException that names the
 * missing ID. The instance holds only final view references set once in the private constructor,
 * so it carries no other state.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Implements androidx ViewBinding, so generic code can get the root through getRoot without
 * knowing the concrete layout type.
 */
public final class ShpRedeemSuccessDialogBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so a layout with any other root type fails
   * there with a ClassCastException instead of the missing-ID error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView shpRedeemSuccessCouponCardView;

  @NonNull
  public final AppCompatTextView shpRedeemSuccessCouponContent;

  @NonNull
  public final ECSuperImageView shpRedeemSuccessCouponImage;

  @NonNull
  public final AppCompatTextView shpRedeemSuccessCouponTitle;

  @NonNull
  public final MaterialTextView shpRedeemSuccessDialogCancel;

  /**
   * Field name spelling matches the resource ID shp_redeem_success_dialog_discription that bind
   * looks up, and callers refer to it by this exact name.
   */
  @NonNull
  public final MaterialTextView shpRedeemSuccessDialogDiscription;

  @NonNull
  public final MaterialButton shpRedeemSuccessDialogGoShopping;

  @NonNull
  public final MaterialTextView shpRedeemSuccessDialogTitle;

  /**
   * Private, so bind is the only way to build an instance and every field is non-null by
   * construction.
   */
  private ShpRedeemSuccessDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView shpRedeemSuccessCouponCardView,
      @NonNull AppCompatTextView shpRedeemSuccessCouponContent,
      @NonNull ECSuperImageView shpRedeemSuccessCouponImage,
      @NonNull AppCompatTextView shpRedeemSuccessCouponTitle,
      @NonNull MaterialTextView shpRedeemSuccessDialogCancel,
      @NonNull MaterialTextView shpRedeemSuccessDialogDiscription,
      @NonNull MaterialButton shpRedeemSuccessDialogGoShopping,
      @NonNull MaterialTextView shpRedeemSuccessDialogTitle) {
    this.rootView = rootView;
    this.shpRedeemSuccessCouponCardView = shpRedeemSuccessCouponCardView;
    this.shpRedeemSuccessCouponContent = shpRedeemSuccessCouponContent;
    this.shpRedeemSuccessCouponImage = shpRedeemSuccessCouponImage;
    this.shpRedeemSuccessCouponTitle = shpRedeemSuccessCouponTitle;
    this.shpRedeemSuccessDialogCancel = shpRedeemSuccessDialogCancel;
    this.shpRedeemSuccessDialogDiscription = shpRedeemSuccessDialogDiscription;
    this.shpRedeemSuccessDialogGoShopping = shpRedeemSuccessDialogGoShopping;
    this.shpRedeemSuccessDialogTitle = shpRedeemSuccessDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the type LinearLayout rather than View, so callers can use the root as a
    // LinearLayout without a cast.
    return rootView;
  }

  @NonNull
  public static ShpRedeemSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a parent and stays
    // detached, and the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpRedeemSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that inflate returns the layout root and not the
    // parent, and attaches later with addView. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.shp_redeem_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpRedeemSuccessDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the lookup in progress. After any break it therefore names the
    // first child that was not found, because lookups stop at the first miss.
    missingId: {
      id = R.id.shp_redeem_success_coupon_cardView;
      // findChildViewById searches the descendants of rootView. The cast assumes the layout
      // declares this ID on a MaterialCardView; a different view type raises ClassCastException
      // here.
      MaterialCardView shpRedeemSuccessCouponCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessCouponCardView == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_coupon_content;
      AppCompatTextView shpRedeemSuccessCouponContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessCouponContent == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_coupon_image;
      ECSuperImageView shpRedeemSuccessCouponImage = (ECSuperImageView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessCouponImage == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_coupon_title;
      AppCompatTextView shpRedeemSuccessCouponTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessCouponTitle == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_dialog_cancel;
      MaterialTextView shpRedeemSuccessDialogCancel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessDialogCancel == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_dialog_discription;
      MaterialTextView shpRedeemSuccessDialogDiscription = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessDialogDiscription == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_dialog_go_shopping;
      MaterialButton shpRedeemSuccessDialogGoShopping = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessDialogGoShopping == null) {
        break missingId;
      }

      id = R.id.shp_redeem_success_dialog_title;
      MaterialTextView shpRedeemSuccessDialogTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (shpRedeemSuccessDialogTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views.
      return new ShpRedeemSuccessDialogBinding((LinearLayout) rootView,
          shpRedeemSuccessCouponCardView, shpRedeemSuccessCouponContent,
          shpRedeemSuccessCouponImage, shpRedeemSuccessCouponTitle, shpRedeemSuccessDialogCancel,
          shpRedeemSuccessDialogDiscription, shpRedeemSuccessDialogGoShopping,
          shpRedeemSuccessDialogTitle);
    }
    // getResourceName turns the int ID into its readable name for the message. For example, if the
    // title lookup failed, the message ends with id/shp_redeem_success_dialog_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
