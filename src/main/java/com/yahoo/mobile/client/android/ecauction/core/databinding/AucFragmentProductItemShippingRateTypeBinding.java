/*
 * Holds typed references to the product shipping and payment layout, whose ScrollView root
 * contains shipping and payment containers, four ItemPaymentEasyPayView rows, a cash row with an
 * icon and two texts, the vgPaymentCod group and four numbered credit card groups. inflate creates
 * the view tree and delegates to bind; bind resolves fifteen child ids in a fixed order and builds
 * the holder through the private constructor, so every public field is non-null once an instance
 * exists. The first id that cannot be found aborts binding with a NullPointerException carrying
 * that id's resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ItemPaymentEasyPayView;

public final class AucFragmentProductItemShippingRateTypeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentCreditCard;

  @NonNull
  public final ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentFami;

  @NonNull
  public final ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentHilife;

  @NonNull
  public final ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentSeven;

  @NonNull
  public final ImageView ivCash;

  @NonNull
  public final ConstraintLayout layoutPaymentCash;

  @NonNull
  public final LinearLayout productPaymentContainer;

  @NonNull
  public final LinearLayout productShippingContainer;

  /**
   * Same object as rootView: bind assigns it from the root cast rather than from a child lookup,
   * so calls on either reference act on one view.
   */
  @NonNull
  public final ScrollView scrollViewProductitemShipping;

  @NonNull
  public final TextView tvCashName;

  @NonNull
  public final TextView tvPaymentCashDesc;

  @NonNull
  public final LinearLayout vgPaymentCod;

  @NonNull
  public final LinearLayout vgPaymentCreditCard12;

  @NonNull
  public final LinearLayout vgPaymentCreditCard24;

  @NonNull
  public final LinearLayout vgPaymentCreditCard3;

  @NonNull
  public final LinearLayout vgPaymentCreditCard6;

  /**
   * Parameter order matches the return statement in bind; because many parameters share a type
   * (four ItemPaymentEasyPayView, seven LinearLayout), swapping two would still compile but wire
   * the wrong views to the fields.
   */
  private AucFragmentProductItemShippingRateTypeBinding(@NonNull ScrollView rootView,
      @NonNull ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentCreditCard,
      @NonNull ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentFami,
      @NonNull ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentHilife,
      @NonNull ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentSeven, @NonNull ImageView ivCash,
      @NonNull ConstraintLayout layoutPaymentCash, @NonNull LinearLayout productPaymentContainer,
      @NonNull LinearLayout productShippingContainer,
      @NonNull ScrollView scrollViewProductitemShipping, @NonNull TextView tvCashName,
      @NonNull TextView tvPaymentCashDesc, @NonNull LinearLayout vgPaymentCod,
      @NonNull LinearLayout vgPaymentCreditCard12, @NonNull LinearLayout vgPaymentCreditCard24,
      @NonNull LinearLayout vgPaymentCreditCard3, @NonNull LinearLayout vgPaymentCreditCard6) {
    this.rootView = rootView;
    this.itemPaymentEasyPayViewPaymentCreditCard = itemPaymentEasyPayViewPaymentCreditCard;
    this.itemPaymentEasyPayViewPaymentFami = itemPaymentEasyPayViewPaymentFami;
    this.itemPaymentEasyPayViewPaymentHilife = itemPaymentEasyPayViewPaymentHilife;
    this.itemPaymentEasyPayViewPaymentSeven = itemPaymentEasyPayViewPaymentSeven;
    this.ivCash = ivCash;
    this.layoutPaymentCash = layoutPaymentCash;
    this.productPaymentContainer = productPaymentContainer;
    this.productShippingContainer = productShippingContainer;
    this.scrollViewProductitemShipping = scrollViewProductitemShipping;
    this.tvCashName = tvCashName;
    this.tvPaymentCashDesc = tvPaymentCashDesc;
    this.vgPaymentCod = vgPaymentCod;
    this.vgPaymentCreditCard12 = vgPaymentCreditCard12;
    this.vgPaymentCreditCard24 = vgPaymentCreditCard24;
    this.vgPaymentCreditCard3 = vgPaymentCreditCard3;
    this.vgPaymentCreditCard6 = vgPaymentCreditCard6;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container until it is
   * added somewhere.
   */
  @NonNull
  public static AucFragmentProductItemShippingRateTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemShippingRateTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; attachment is done by addView below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_shipping_rate_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemShippingRateTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so a break leaves id pointing at the failing
    // view; with tv_cash_name absent, for example, the eight lookups before it succeed and the
    // exception names tv_cash_name.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so a single call reports only
      // one missing id even when several are absent.
      id = R.id.item_payment_easy_pay_view_payment_credit_card;
      ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentEasyPayViewPaymentCreditCard == null) {
        break missingId;
      }

      id = R.id.item_payment_easy_pay_view_payment_fami;
      ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentFami = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentEasyPayViewPaymentFami == null) {
        break missingId;
      }

      id = R.id.item_payment_easy_pay_view_payment_hilife;
      ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentHilife = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentEasyPayViewPaymentHilife == null) {
        break missingId;
      }

      id = R.id.item_payment_easy_pay_view_payment_seven;
      ItemPaymentEasyPayView itemPaymentEasyPayViewPaymentSeven = ViewBindings.findChildViewById(rootView, id);
      if (itemPaymentEasyPayViewPaymentSeven == null) {
        break missingId;
      }

      id = R.id.iv_cash;
      ImageView ivCash = ViewBindings.findChildViewById(rootView, id);
      if (ivCash == null) {
        break missingId;
      }

      id = R.id.layout_payment_cash;
      ConstraintLayout layoutPaymentCash = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentCash == null) {
        break missingId;
      }

      id = R.id.product_payment_container;
      LinearLayout productPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (productPaymentContainer == null) {
        break missingId;
      }

      id = R.id.product_shipping_container;
      LinearLayout productShippingContainer = ViewBindings.findChildViewById(rootView, id);
      if (productShippingContainer == null) {
        break missingId;
      }

      // The root is taken directly for this field, so it needs no id check, but the cast throws
      // ClassCastException if the inflated root is not a ScrollView.
      ScrollView scrollViewProductitemShipping = (ScrollView) rootView;

      id = R.id.tv_cash_name;
      TextView tvCashName = ViewBindings.findChildViewById(rootView, id);
      if (tvCashName == null) {
        break missingId;
      }

      id = R.id.tv_payment_cash_desc;
      TextView tvPaymentCashDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentCashDesc == null) {
        break missingId;
      }

      id = R.id.vg_payment_cod;
      LinearLayout vgPaymentCod = ViewBindings.findChildViewById(rootView, id);
      if (vgPaymentCod == null) {
        break missingId;
      }

      id = R.id.vg_payment_credit_card12;
      LinearLayout vgPaymentCreditCard12 = ViewBindings.findChildViewById(rootView, id);
      if (vgPaymentCreditCard12 == null) {
        break missingId;
      }

      id = R.id.vg_payment_credit_card24;
      LinearLayout vgPaymentCreditCard24 = ViewBindings.findChildViewById(rootView, id);
      if (vgPaymentCreditCard24 == null) {
        break missingId;
      }

      id = R.id.vg_payment_credit_card3;
      LinearLayout vgPaymentCreditCard3 = ViewBindings.findChildViewById(rootView, id);
      if (vgPaymentCreditCard3 == null) {
        break missingId;
      }

      id = R.id.vg_payment_credit_card6;
      LinearLayout vgPaymentCreditCard6 = ViewBindings.findChildViewById(rootView, id);
      if (vgPaymentCreditCard6 == null) {
        break missingId;
      }

      // The same root is passed twice, once as rootView for getRoot and once as
      // scrollViewProductitemShipping.
      return new AucFragmentProductItemShippingRateTypeBinding((ScrollView) rootView,
          itemPaymentEasyPayViewPaymentCreditCard, itemPaymentEasyPayViewPaymentFami,
          itemPaymentEasyPayViewPaymentHilife, itemPaymentEasyPayViewPaymentSeven, ivCash,
          layoutPaymentCash, productPaymentContainer, productShippingContainer,
          scrollViewProductitemShipping, tvCashName, tvPaymentCashDesc, vgPaymentCod,
          vgPaymentCreditCard12, vgPaymentCreditCard24, vgPaymentCreditCard3, vgPaymentCreditCard6);
    }
    // Resources.getResourceName converts the stored int id into its package:type/entry form for
    // the message; this line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
