/*
 * Binds the views of the shipment-and-payment item-page layout, whose root is a LinearLayout, into
 * one object with a typed field per required child. Both inflate overloads inflate the layout and
 * hand the root to bind. bind looks up each child by ID in a fixed order, wraps four of them in
 * their own bindings and keeps the fifth as a bare ViewStub. A null lookup ends bind with an
 * exception naming the missing ID, so a returned instance has every field set.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageShipmentPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShpLayoutItemPageCreditCardPromotionBinding itemPageCreditCardPromotion;

  @NonNull
  public final ShpListitemProductitemDeliveryHintBinding itemPageDeliveryHint;

  @NonNull
  public final ShpListitemProductitemPaymentBinding itemPagePayment;

  @NonNull
  public final ShpListitemProductitemShipmentBinding itemPageShipment;

  /**
   * Holds the stub itself rather than anything it would inflate; bind only checks that the stub is
   * present and never inflates it.
   */
  @NonNull
  public final ViewStub viewstubItemPageCobrandedCardPromotion;

  private ShpLayoutItemPageShipmentPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ShpLayoutItemPageCreditCardPromotionBinding itemPageCreditCardPromotion,
      @NonNull ShpListitemProductitemDeliveryHintBinding itemPageDeliveryHint,
      @NonNull ShpListitemProductitemPaymentBinding itemPagePayment,
      @NonNull ShpListitemProductitemShipmentBinding itemPageShipment,
      @NonNull ViewStub viewstubItemPageCobrandedCardPromotion) {
    this.rootView = rootView;
    this.itemPageCreditCardPromotion = itemPageCreditCardPromotion;
    this.itemPageDeliveryHint = itemPageDeliveryHint;
    this.itemPagePayment = itemPagePayment;
    this.itemPageShipment = itemPageShipment;
    this.viewstubItemPageCobrandedCardPromotion = viewstubItemPageCobrandedCardPromotion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageShipmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and the inflater has no parent from which to
    // build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageShipmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params, and attaching is left to the check
    // below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.shp_layout_item_page_shipment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageShipmentPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break out of this labeled block leaves id holding
    // exactly the resource that was not found.
    missingId: {
      id = R.id.item_page_credit_card_promotion;
      View itemPageCreditCardPromotion = ViewBindings.findChildViewById(rootView, id);
      if (itemPageCreditCardPromotion == null) {
        break missingId;
      }
      // The nested bind runs at once, so a view missing inside the credit-card layout throws from
      // there before the later IDs here are checked.
      ShpLayoutItemPageCreditCardPromotionBinding binding_itemPageCreditCardPromotion = ShpLayoutItemPageCreditCardPromotionBinding.bind(itemPageCreditCardPromotion);

      id = R.id.item_page_delivery_hint;
      View itemPageDeliveryHint = ViewBindings.findChildViewById(rootView, id);
      if (itemPageDeliveryHint == null) {
        break missingId;
      }
      ShpListitemProductitemDeliveryHintBinding binding_itemPageDeliveryHint = ShpListitemProductitemDeliveryHintBinding.bind(itemPageDeliveryHint);

      id = R.id.item_page_payment;
      View itemPagePayment = ViewBindings.findChildViewById(rootView, id);
      if (itemPagePayment == null) {
        break missingId;
      }
      ShpListitemProductitemPaymentBinding binding_itemPagePayment = ShpListitemProductitemPaymentBinding.bind(itemPagePayment);

      id = R.id.item_page_shipment;
      View itemPageShipment = ViewBindings.findChildViewById(rootView, id);
      if (itemPageShipment == null) {
        break missingId;
      }
      ShpListitemProductitemShipmentBinding binding_itemPageShipment = ShpListitemProductitemShipmentBinding.bind(itemPageShipment);

      id = R.id.viewstub_item_page_cobranded_card_promotion;
      ViewStub viewstubItemPageCobrandedCardPromotion = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageCobrandedCardPromotion == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root throws
      // ClassCastException here instead of the missing-ID error.
      return new ShpLayoutItemPageShipmentPaymentBinding((LinearLayout) rootView,
          binding_itemPageCreditCardPromotion, binding_itemPageDeliveryHint, binding_itemPagePayment,
          binding_itemPageShipment, viewstubItemPageCobrandedCardPromotion);
    }
    // Reached only through a break. For example, if the credit-card and delivery-hint views exist
    // but item_page_payment does not, id is R.id.item_page_payment and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
