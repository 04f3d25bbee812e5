/*
 * Binds twelve child views of a price row layout rooted at a LinearLayout: discount, market price,
 * original price and label, two prediction-points views, a nested price row, promotion price,
 * label, row and title, and a voucher type text. inflate builds the root view and hands it to
 * bind. bind resolves each id in the listed order, stops at the first missing one, and only when
 * all twelve are found casts the root and calls the constructor. The nested rows are descendants
 * distinct from the root, because the lookup never matches the root itself.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView;
import com.yahoo.mobile.client.android.ecstore.ui.StoPredictionPointsView;
import com.yahoo.mobile.client.android.ecstore.ui.StoRibbonTextView;
import com.yahoo.mobile.client.android.ecstore.ui.StrikeoutTextView;

public final class StoViewstubProductitemPriceRowBinding implements ViewBinding {
  /**
   * The outer LinearLayout returned by getRoot; distinct from the productitemPriceRow field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoRibbonTextView productitemDiscount;

  @NonNull
  public final StrikeoutTextView productitemMarketPrice;

  @NonNull
  public final TextView productitemOriginalPrice;

  @NonNull
  public final JustifiedTextView productitemOriginalPriceLabel;

  @NonNull
  public final StoPredictionPointsView productitemPredictionPoints;

  @NonNull
  public final StoPredictionPointsView productitemPredictionPointsVoucher;

  /**
   * A LinearLayout found beneath the root by its own id, not the root itself.
   */
  @NonNull
  public final LinearLayout productitemPriceRow;

  @NonNull
  public final TextView productitemPromotionPrice;

  @NonNull
  public final JustifiedTextView productitemPromotionPriceLabel;

  @NonNull
  public final LinearLayout productitemPromotionPriceRow;

  /**
   * A Button rather than a TextView, so a view of another class under this id fails the lookup's
   * cast.
   */
  @NonNull
  public final Button productitemPromotionTitle;

  @NonNull
  public final TextView productitemVoucherType;

  /**
   * Private and reached only from bind. Several parameters share a type (two
   * StoPredictionPointsView, two JustifiedTextView, two LinearLayout), so swapping such arguments
   * would still compile but wire fields to the wrong views.
   */
  private StoViewstubProductitemPriceRowBinding(@NonNull LinearLayout rootView,
      @NonNull StoRibbonTextView productitemDiscount,
      @NonNull StrikeoutTextView productitemMarketPrice,
      @NonNull TextView productitemOriginalPrice,
      @NonNull JustifiedTextView productitemOriginalPriceLabel,
      @NonNull StoPredictionPointsView productitemPredictionPoints,
      @NonNull StoPredictionPointsView productitemPredictionPointsVoucher,
      @NonNull LinearLayout productitemPriceRow, @NonNull TextView productitemPromotionPrice,
      @NonNull JustifiedTextView productitemPromotionPriceLabel,
      @NonNull LinearLayout productitemPromotionPriceRow, @NonNull Button productitemPromotionTitle,
      @NonNull TextView productitemVoucherType) {
    this.rootView = rootView;
    this.productitemDiscount = productitemDiscount;
    this.productitemMarketPrice = productitemMarketPrice;
    this.productitemOriginalPrice = productitemOriginalPrice;
    this.productitemOriginalPriceLabel = productitemOriginalPriceLabel;
    this.productitemPredictionPoints = productitemPredictionPoints;
    this.productitemPredictionPointsVoucher = productitemPredictionPointsVoucher;
    this.productitemPriceRow = productitemPriceRow;
    this.productitemPromotionPrice = productitemPromotionPrice;
    this.productitemPromotionPriceLabel = productitemPromotionPriceLabel;
    this.productitemPromotionPriceRow = productitemPromotionPriceRow;
    this.productitemPromotionTitle = productitemPromotionTitle;
    this.productitemVoucherType = productitemVoucherType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewstubProductitemPriceRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row comes back detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewstubProductitemPriceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent true needs a non-null parent for the add below.
    View root = inflater.inflate(R.layout.sto_viewstub_productitem_price_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewstubProductitemPriceRowBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.productitem_discount;
      // The lookup's result is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException instead of breaking out.
      StoRibbonTextView productitemDiscount = ViewBindings.findChildViewById(rootView, id);
      if (productitemDiscount == null) {
        break missingId;
      }

      id = R.id.productitem_market_price;
      StrikeoutTextView productitemMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemMarketPrice == null) {
        break missingId;
      }

      id = R.id.productitem_original_price;
      TextView productitemOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemOriginalPrice == null) {
        break missingId;
      }

      // Worked case: with discount, market price and original price found but this label missing,
      // the break leaves id as productitem_original_price_label, and the thrown message names that
      // resource.
      id = R.id.productitem_original_price_label;
      JustifiedTextView productitemOriginalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (productitemOriginalPriceLabel == null) {
        break missingId;
      }

      id = R.id.productitem_prediction_points;
      StoPredictionPointsView productitemPredictionPoints = ViewBindings.findChildViewById(rootView, id);
      if (productitemPredictionPoints == null) {
        break missingId;
      }

      // Same type as the previous view; only the id tells them apart.
      id = R.id.productitem_prediction_points_voucher;
      StoPredictionPointsView productitemPredictionPointsVoucher = ViewBindings.findChildViewById(rootView, id);
      if (productitemPredictionPointsVoucher == null) {
        break missingId;
      }

      // Found like any other child; a root carrying this id would not match, since only
      // descendants are searched.
      id = R.id.productitem_price_row;
      LinearLayout productitemPriceRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemPriceRow == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_price;
      TextView productitemPromotionPrice = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionPrice == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_price_label;
      JustifiedTextView productitemPromotionPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionPriceLabel == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_price_row;
      LinearLayout productitemPromotionPriceRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionPriceRow == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_title;
      Button productitemPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionTitle == null) {
        break missingId;
      }

      id = R.id.productitem_voucher_type;
      TextView productitemVoucherType = ViewBindings.findChildViewById(rootView, id);
      if (productitemVoucherType == null) {
        break missingId;
      }

      // The root is cast last, so a non-LinearLayout root throws ClassCastException only after all
      // twelve children have been found.
      return new StoViewstubProductitemPriceRowBinding((LinearLayout) rootView,
          productitemDiscount, productitemMarketPrice, productitemOriginalPrice,
          productitemOriginalPriceLabel, productitemPredictionPoints,
          productitemPredictionPointsVoucher, productitemPriceRow, productitemPromotionPrice,
          productitemPromotionPriceLabel, productitemPromotionPriceRow, productitemPromotionTitle,
          productitemVoucherType);
    }
    // id still holds the lookup that failed, so the message names exactly one missing view even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
