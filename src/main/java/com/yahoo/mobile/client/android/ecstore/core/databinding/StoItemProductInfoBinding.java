/*
 * Binds the views of the sto_item_product_info layout, rooted at a FrameLayout, to typed final
 * fields: fifteen plain views plus five nested bindings for the price, card promo, deliver, rating
 * and spec rows. Both inflate overloads inflate the layout and pass its root to bind. bind runs
 * twenty id lookups in a fixed order, binds each nested row right after its view is found, and
 * builds the instance through the private constructor. The first lookup that finds nothing ends
 * the sequence and throws an exception naming that id, so a returned binding always has every
 * field filled.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Instances come only from bind, so every field refers to a view found under the given root; the
 * class keeps references only and sets no text, visibility or listeners itself.
 */
public final class StoItemProductInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appOnly;

  @NonNull
  public final TextView listitemProductlistLocation;

  /**
   * Nested binding for the view found under price_container; the row's own views are reached
   * through this binding's fields, and its getRoot returns that found view.
   */
  @NonNull
  public final StoViewstubProductitemPriceRowBinding priceContainer;

  /**
   * Nested binding over the view with id productitem_card_promo_row, bound by
   * StoIncludeCardPromoBinding.bind during this class's bind.
   */
  @NonNull
  public final StoIncludeCardPromoBinding productitemCardPromoRow;

  /**
   * Nested binding over the view with id productitem_deliver_row, created before the plain
   * container lookups that follow it in bind.
   */
  @NonNull
  public final StoViewstubProductitemDeliverRowBinding productitemDeliverRow;

  @NonNull
  public final LinearLayout productitemIsLimitedContainer;

  @NonNull
  public final TextView productitemIslimited;

  @NonNull
  public final LinearLayout productitemLocationContainer;

  @NonNull
  public final TextView productitemNoInvoice;

  @NonNull
  public final LinearLayout productitemNoInvoiceContainer;

  @NonNull
  public final TextView productitemNumBuyers;

  @NonNull
  public final LinearLayout productitemNumBuyersContainer;

  @NonNull
  public final TextView productitemPreOrderDeliveryDate;

  @NonNull
  public final LinearLayout productitemPreOrderDeliveryDateContainer;

  @NonNull
  public final TextView productitemProductName;

  @NonNull
  public final TextView productitemPromotionPeriod;

  @NonNull
  public final LinearLayout productitemPromotionPeriodContainer;

  /**
   * Nested binding over the view with id productitem_rating_row; the rating row's views are
   * reached through its fields, not directly from this class.
   */
  @NonNull
  public final StoProductitemRatingRowBinding productitemRatingRow;

  /**
   * Nested binding over the view with id productitem_spec_row, the last nested row bound before
   * the divider lookup.
   */
  @NonNull
  public final StoViewstubProductitemSpecRowBinding productitemSpecRow;

  /**
   * Typed as FrameLayout, so the view under voucher_info_divider must be a FrameLayout for the
   * typed assignment in bind to succeed.
   */
  @NonNull
  public final FrameLayout voucherInfoDivider;

  private StoItemProductInfoBinding(@NonNull FrameLayout rootView, @NonNull TextView appOnly,
      @NonNull TextView listitemProductlistLocation,
      @NonNull StoViewstubProductitemPriceRowBinding priceContainer,
      @NonNull StoIncludeCardPromoBinding productitemCardPromoRow,
      @NonNull StoViewstubProductitemDeliverRowBinding productitemDeliverRow,
      @NonNull LinearLayout productitemIsLimitedContainer, @NonNull TextView productitemIslimited,
      @NonNull LinearLayout productitemLocationContainer, @NonNull TextView productitemNoInvoice,
      @NonNull LinearLayout productitemNoInvoiceContainer, @NonNull TextView productitemNumBuyers,
      @NonNull LinearLayout productitemNumBuyersContainer,
      @NonNull TextView productitemPreOrderDeliveryDate,
      @NonNull LinearLayout productitemPreOrderDeliveryDateContainer,
      @NonNull TextView productitemProductName, @NonNull TextView productitemPromotionPeriod,
      @NonNull LinearLayout productitemPromotionPeriodContainer,
      @NonNull StoProductitemRatingRowBinding productitemRatingRow,
      @NonNull StoViewstubProductitemSpecRowBinding productitemSpecRow,
      @NonNull FrameLayout voucherInfoDivider) {
    this.rootView = rootView;
    this.appOnly = appOnly;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.priceContainer = priceContainer;
    this.productitemCardPromoRow = productitemCardPromoRow;
    this.productitemDeliverRow = productitemDeliverRow;
    this.productitemIsLimitedContainer = productitemIsLimitedContainer;
    this.productitemIslimited = productitemIslimited;
    this.productitemLocationContainer = productitemLocationContainer;
    this.productitemNoInvoice = productitemNoInvoice;
    this.productitemNoInvoiceContainer = productitemNoInvoiceContainer;
    this.productitemNumBuyers = productitemNumBuyers;
    this.productitemNumBuyersContainer = productitemNumBuyersContainer;
    this.productitemPreOrderDeliveryDate = productitemPreOrderDeliveryDate;
    this.productitemPreOrderDeliveryDateContainer = productitemPreOrderDeliveryDateContainer;
    this.productitemProductName = productitemProductName;
    this.productitemPromotionPeriod = productitemPromotionPeriod;
    this.productitemPromotionPeriodContainer = productitemPromotionPeriodContainer;
    this.productitemRatingRow = productitemRatingRow;
    this.productitemSpecRow = productitemSpecRow;
    this.voucherInfoDivider = voucherInfoDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is left detached for the caller to
    // add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root and not the parent; with
    // attachToParent true a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductInfoBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be named in the error.
    int id;
    // id always holds the lookup in progress; a break exits with that id, and since lookups follow
    // field order, only the first missing view among the twenty is named when several are absent.
    missingId: {
      id = R.id.app_only;
      // findChildViewById is generic, so assigning its result to TextView casts the found view; a
      // view of another class under this id throws ClassCastException instead of reaching the null
      // check.
      TextView appOnly = ViewBindings.findChildViewById(rootView, id);
      if (appOnly == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLocation == null) {
        break missingId;
      }

      id = R.id.price_container;
      View priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup; any exception it throws leaves this method
      // directly and skips the missing-id message at the end.
      StoViewstubProductitemPriceRowBinding binding_priceContainer = StoViewstubProductitemPriceRowBinding.bind(priceContainer);

      id = R.id.productitem_card_promo_row;
      View productitemCardPromoRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemCardPromoRow == null) {
        break missingId;
      }
      // Same pattern as the price row: the found view is handed to the nested bind before the
      // search continues.
      StoIncludeCardPromoBinding binding_productitemCardPromoRow = StoIncludeCardPromoBinding.bind(productitemCardPromoRow);

      id = R.id.productitem_deliver_row;
      View productitemDeliverRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemDeliverRow == null) {
        break missingId;
      }
      // The view is bound as found under productitem_deliver_row; this method itself does no
      // inflation step for it.
      StoViewstubProductitemDeliverRowBinding binding_productitemDeliverRow = StoViewstubProductitemDeliverRowBinding.bind(productitemDeliverRow);

      id = R.id.productitem_is_limited_container;
      LinearLayout productitemIsLimitedContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemIsLimitedContainer == null) {
        break missingId;
      }

      id = R.id.productitem_islimited;
      TextView productitemIslimited = ViewBindings.findChildViewById(rootView, id);
      if (productitemIslimited == null) {
        break missingId;
      }

      id = R.id.productitem_location_container;
      LinearLayout productitemLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemLocationContainer == null) {
        break missingId;
      }

      id = R.id.productitem_no_invoice;
      TextView productitemNoInvoice = ViewBindings.findChildViewById(rootView, id);
      if (productitemNoInvoice == null) {
        break missingId;
      }

      id = R.id.productitem_no_invoice_container;
      LinearLayout productitemNoInvoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemNoInvoiceContainer == null) {
        break missingId;
      }

      id = R.id.productitem_num_buyers;
      TextView productitemNumBuyers = ViewBindings.findChildViewById(rootView, id);
      if (productitemNumBuyers == null) {
        break missingId;
      }

      id = R.id.productitem_num_buyers_container;
      LinearLayout productitemNumBuyersContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemNumBuyersContainer == null) {
        break missingId;
      }

      id = R.id.productitem_pre_order_delivery_date;
      TextView productitemPreOrderDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (productitemPreOrderDeliveryDate == null) {
        break missingId;
      }

      id = R.id.productitem_pre_order_delivery_date_container;
      LinearLayout productitemPreOrderDeliveryDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemPreOrderDeliveryDateContainer == null) {
        break missingId;
      }

      id = R.id.productitem_product_name;
      TextView productitemProductName = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductName == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_period;
      TextView productitemPromotionPeriod = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionPeriod == null) {
        break missingId;
      }

      id = R.id.productitem_promotion_period_container;
      LinearLayout productitemPromotionPeriodContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemPromotionPeriodContainer == null) {
        break missingId;
      }

      id = R.id.productitem_rating_row;
      View productitemRatingRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemRatingRow == null) {
        break missingId;
      }
      // After the twelve plain lookups before it, the rating row is bound the same way as the
      // earlier nested rows.
      StoProductitemRatingRowBinding binding_productitemRatingRow = StoProductitemRatingRowBinding.bind(productitemRatingRow);

      id = R.id.productitem_spec_row;
      View productitemSpecRow = ViewBindings.findChildViewById(rootView, id);
      if (productitemSpecRow == null) {
        break missingId;
      }
      // The spec row's nested bind runs before the divider lookup, so a failure inside it is
      // reported ahead of a missing voucher_info_divider.
      StoViewstubProductitemSpecRowBinding binding_productitemSpecRow = StoViewstubProductitemSpecRowBinding.bind(productitemSpecRow);

      id = R.id.voucher_info_divider;
      FrameLayout voucherInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (voucherInfoDivider == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another root type throws
      // ClassCastException even though all twenty lookups succeeded.
      return new StoItemProductInfoBinding((FrameLayout) rootView, appOnly,
          listitemProductlistLocation, binding_priceContainer, binding_productitemCardPromoRow,
          binding_productitemDeliverRow, productitemIsLimitedContainer, productitemIslimited,
          productitemLocationContainer, productitemNoInvoice, productitemNoInvoiceContainer,
          productitemNumBuyers, productitemNumBuyersContainer, productitemPreOrderDeliveryDate,
          productitemPreOrderDeliveryDateContainer, productitemProductName,
          productitemPromotionPeriod, productitemPromotionPeriodContainer,
          binding_productitemRatingRow, binding_productitemSpecRow, voucherInfoDivider);
    }
    // For a missing app_only view the message is the fixed prefix followed by the full resource
    // name that getResourceName returns for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
