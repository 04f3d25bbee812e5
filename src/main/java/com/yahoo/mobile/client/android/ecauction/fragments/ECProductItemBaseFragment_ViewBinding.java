/*
 * Binds the product item base fragment's payment icons and shipping row to required views in the
 * layout and clears them on unbind. Eight fields are type-checked as ImageView, while the shipping
 * row is fetched as a plain View. A second unbind throws.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECProductItemBaseFragment_ViewBinding implements Unbinder {
  private ECProductItemBaseFragment target;

  public ECProductItemBaseFragment_ViewBinding(ECProductItemBaseFragment target, View source) {
    this.target = target;

    // Missing ids or views of another class fail here, with the quoted field name in the message.
    target.mPaymentPromotionTag = Utils.findRequiredViewAsType(source, R.id.icon_promotion_tag, "field 'mPaymentPromotionTag'", ImageView.class);
    target.mPaymentIconCash = Utils.findRequiredViewAsType(source, R.id.icon_cash, "field 'mPaymentIconCash'", ImageView.class);
    target.mPaymentIconPda = Utils.findRequiredViewAsType(source, R.id.icon_pda, "field 'mPaymentIconPda'", ImageView.class);
    target.mPaymentIconFami = Utils.findRequiredViewAsType(source, R.id.icon_fami, "field 'mPaymentIconFami'", ImageView.class);
    target.mPaymentIconSeven = Utils.findRequiredViewAsType(source, R.id.icon_seven, "field 'mPaymentIconSeven'", ImageView.class);
    target.mPaymentIconPost = Utils.findRequiredViewAsType(source, R.id.icon_post, "field 'mPaymentIconPost'", ImageView.class);
    target.mPaymentIconCreditCard = Utils.findRequiredViewAsType(source, R.id.icon_credit_card, "field 'mPaymentIconCreditCard'", ImageView.class);
    target.mPaymentIconUnionPay = Utils.findRequiredViewAsType(source, R.id.icon_union_pay, "field 'mPaymentIconUnionPay'", ImageView.class);
    // findRequiredView skips the type check, so any view class at this id is accepted, but the id
    // must still exist.
    target.mProductShippingRateTypeButton = Utils.findRequiredView(source, R.id.layout_shipping_payment, "field 'mProductShippingRateTypeButton'");
  }

  @Override
  public final void unbind() {
    ECProductItemBaseFragment target = this.target;
    // The target is set to null below, so this guard rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view references keeps the fragment from pointing at views of a torn-down
    // layout.
    target.mPaymentPromotionTag = null;
    target.mPaymentIconCash = null;
    target.mPaymentIconPda = null;
    target.mPaymentIconFami = null;
    target.mPaymentIconSeven = null;
    target.mPaymentIconPost = null;
    target.mPaymentIconCreditCard = null;
    target.mPaymentIconUnionPay = null;
    target.mProductShippingRateTypeButton = null;
  }
}
