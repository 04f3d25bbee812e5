/*
 * Maps the voucher-detail redemption layout onto typed final fields under a ScrollView root. These
 * are a prize hint group with image and text, seven label and value text view pairs, and a QR code
 * area made of a FrameLayout, an image and two text views. Either inflate overload builds the view
 * tree and delegates to bind, which can also be called on a tree inflated elsewhere. bind resolves
 * the twenty-one ids in a fixed, alphabetical-by-id order; it stops at the first id that finds no
 * view and throws a NullPointerException naming it, and otherwise passes every view to the private
 * constructor. The binding only holds references and sets no text or images itself.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentVoucherDetailRedemptionBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; stored as ScrollView because bind casts to that type
   * after all lookups pass.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed LinearLayout, so the layout must give prize_hint that class or a subclass, or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout prizeHint;

  @NonNull
  public final ImageView prizeHintImg;

  @NonNull
  public final TextView prizeHintText;

  /**
   * Each of the seven details is bound as a label view and a value view, and bind checks the label
   * id before its value id.
   */
  @NonNull
  public final TextView voucherDetailOrderIdLabel;

  @NonNull
  public final TextView voucherDetailOrderIdValue;

  @NonNull
  public final TextView voucherDetailPrizeNameLabel;

  @NonNull
  public final TextView voucherDetailPrizeNameValue;

  @NonNull
  public final TextView voucherDetailProductNameLabel;

  @NonNull
  public final TextView voucherDetailProductNameValue;

  @NonNull
  public final TextView voucherDetailProductPriceLabel;

  @NonNull
  public final TextView voucherDetailProductPriceValue;

  @NonNull
  public final TextView voucherDetailPromotionPeriodLabel;

  @NonNull
  public final TextView voucherDetailPromotionPeriodValue;

  /**
   * The QR code area is bound as this FrameLayout plus an image, a message and a serial view, each
   * required by bind.
   */
  @NonNull
  public final FrameLayout voucherDetailQrCodeBackground;

  @NonNull
  public final ImageView voucherDetailQrCodeImage;

  @NonNull
  public final TextView voucherDetailQrCodeMessage;

  @NonNull
  public final TextView voucherDetailQrCodeSerial;

  @NonNull
  public final TextView voucherDetailStatusLabel;

  @NonNull
  public final TextView voucherDetailStatusValue;

  @NonNull
  public final TextView voucherDetailStoreNameLabel;

  @NonNull
  public final TextView voucherDetailStoreNameValue;

  /**
   * Private, so every instance comes from bind with all twenty-two arguments already checked for
   * null.
   */
  private StoFragmentVoucherDetailRedemptionBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout prizeHint, @NonNull ImageView prizeHintImg,
      @NonNull TextView prizeHintText, @NonNull TextView voucherDetailOrderIdLabel,
      @NonNull TextView voucherDetailOrderIdValue,
      @NonNull TextView voucherDetailPrizeNameLabel,
      @NonNull TextView voucherDetailPrizeNameValue,
      @NonNull TextView voucherDetailProductNameLabel,
      @NonNull TextView voucherDetailProductNameValue,
      @NonNull TextView voucherDetailProductPriceLabel,
      @NonNull TextView voucherDetailProductPriceValue,
      @NonNull TextView voucherDetailPromotionPeriodLabel,
      @NonNull TextView voucherDetailPromotionPeriodValue,
      @NonNull FrameLayout voucherDetailQrCodeBackground,
      @NonNull ImageView voucherDetailQrCodeImage,
      @NonNull TextView voucherDetailQrCodeMessage,
      @NonNull TextView voucherDetailQrCodeSerial, @NonNull TextView voucherDetailStatusLabel,
      @NonNull TextView voucherDetailStatusValue,
      @NonNull TextView voucherDetailStoreNameLabel,
      @NonNull TextView voucherDetailStoreNameValue) {
    this.rootView = rootView;
    this.prizeHint = prizeHint;
    this.prizeHintImg = prizeHintImg;
    this.prizeHintText = prizeHintText;
    this.voucherDetailOrderIdLabel = voucherDetailOrderIdLabel;
    this.voucherDetailOrderIdValue = voucherDetailOrderIdValue;
    this.voucherDetailPrizeNameLabel = voucherDetailPrizeNameLabel;
    this.voucherDetailPrizeNameValue = voucherDetailPrizeNameValue;
    this.voucherDetailProductNameLabel = voucherDetailProductNameLabel;
    this.voucherDetailProductNameValue = voucherDetailProductNameValue;
    this.voucherDetailProductPriceLabel = voucherDetailProductPriceLabel;
    this.voucherDetailProductPriceValue = voucherDetailProductPriceValue;
    this.voucherDetailPromotionPeriodLabel = voucherDetailPromotionPeriodLabel;
    this.voucherDetailPromotionPeriodValue = voucherDetailPromotionPeriodValue;
    this.voucherDetailQrCodeBackground = voucherDetailQrCodeBackground;
    this.voucherDetailQrCodeImage = voucherDetailQrCodeImage;
    this.voucherDetailQrCodeMessage = voucherDetailQrCodeMessage;
    this.voucherDetailQrCodeSerial = voucherDetailQrCodeSerial;
    this.voucherDetailStatusLabel = voucherDetailStatusLabel;
    this.voucherDetailStatusValue = voucherDetailStatusValue;
    this.voucherDetailStoreNameLabel = voucherDetailStoreNameLabel;
    this.voucherDetailStoreNameValue = voucherDetailStoreNameValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentVoucherDetailRedemptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is returned unattached and its layout params are
    // not generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentVoucherDetailRedemptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root itself for bind; with
    // attachToRoot true it would return parent. The parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.sto_fragment_voucher_detail_redemption, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; passing null with attachToParent true throws a
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentVoucherDetailRedemptionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The ids are checked in this order, so if both prize_hint and voucher_detail_status_value
      // are missing, only prize_hint is named in the error.
      id = R.id.prize_hint;
      LinearLayout prizeHint = ViewBindings.findChildViewById(rootView, id);
      if (prizeHint == null) {
        break missingId;
      }

      id = R.id.prize_hint_img;
      ImageView prizeHintImg = ViewBindings.findChildViewById(rootView, id);
      if (prizeHintImg == null) {
        break missingId;
      }

      id = R.id.prize_hint_text;
      TextView prizeHintText = ViewBindings.findChildViewById(rootView, id);
      if (prizeHintText == null) {
        break missingId;
      }

      // Label before value: if the order id label and value are both absent, the label's id is the
      // one reported.
      id = R.id.voucher_detail_order_id_label;
      TextView voucherDetailOrderIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailOrderIdLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_order_id_value;
      TextView voucherDetailOrderIdValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailOrderIdValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_prize_name_label;
      TextView voucherDetailPrizeNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailPrizeNameLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_prize_name_value;
      TextView voucherDetailPrizeNameValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailPrizeNameValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_product_name_label;
      TextView voucherDetailProductNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailProductNameLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_product_name_value;
      TextView voucherDetailProductNameValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailProductNameValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_product_price_label;
      TextView voucherDetailProductPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailProductPriceLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_product_price_value;
      TextView voucherDetailProductPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailProductPriceValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_promotion_period_label;
      TextView voucherDetailPromotionPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailPromotionPeriodLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_promotion_period_value;
      TextView voucherDetailPromotionPeriodValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailPromotionPeriodValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_qr_code_background;
      // findChildViewById is generic, so the assignment to FrameLayout casts the found view. A
      // view of another class under this id raises ClassCastException here rather than the
      // missing-view error.
      FrameLayout voucherDetailQrCodeBackground = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailQrCodeBackground == null) {
        break missingId;
      }

      id = R.id.voucher_detail_qr_code_image;
      ImageView voucherDetailQrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailQrCodeImage == null) {
        break missingId;
      }

      id = R.id.voucher_detail_qr_code_message;
      TextView voucherDetailQrCodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailQrCodeMessage == null) {
        break missingId;
      }

      id = R.id.voucher_detail_qr_code_serial;
      TextView voucherDetailQrCodeSerial = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailQrCodeSerial == null) {
        break missingId;
      }

      id = R.id.voucher_detail_status_label;
      TextView voucherDetailStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailStatusLabel == null) {
        break missingId;
      }

      id = R.id.voucher_detail_status_value;
      TextView voucherDetailStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailStatusValue == null) {
        break missingId;
      }

      id = R.id.voucher_detail_store_name_label;
      TextView voucherDetailStoreNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailStoreNameLabel == null) {
        break missingId;
      }

      // The last lookup, so the store name value is reported only when every other view exists.
      id = R.id.voucher_detail_store_name_value;
      TextView voucherDetailStoreNameValue = ViewBindings.findChildViewById(rootView, id);
      if (voucherDetailStoreNameValue == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed; the ScrollView cast of the root is the
      // final check and can still fail with ClassCastException.
      return new StoFragmentVoucherDetailRedemptionBinding((ScrollView) rootView, prizeHint,
          prizeHintImg, prizeHintText, voucherDetailOrderIdLabel, voucherDetailOrderIdValue,
          voucherDetailPrizeNameLabel, voucherDetailPrizeNameValue, voucherDetailProductNameLabel,
          voucherDetailProductNameValue, voucherDetailProductPriceLabel,
          voucherDetailProductPriceValue, voucherDetailPromotionPeriodLabel,
          voucherDetailPromotionPeriodValue, voucherDetailQrCodeBackground,
          voucherDetailQrCodeImage, voucherDetailQrCodeMessage, voucherDetailQrCodeSerial,
          voucherDetailStatusLabel, voucherDetailStatusValue, voucherDetailStoreNameLabel,
          voucherDetailStoreNameValue);
    }
    // id still holds the id whose lookup failed, such as R.id.voucher_detail_qr_code_serial if
    // only that view was absent. getResourceName turns it into the
    // package:id/voucher_detail_qr_code_serial form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
