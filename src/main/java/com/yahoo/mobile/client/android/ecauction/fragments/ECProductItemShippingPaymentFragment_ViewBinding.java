/*
 * Looks up fifteen views of the shipping and payment fragment in a source view and stores them in
 * the fragment's fields, then clears those fields on unbind. The constructor performs every lookup
 * at once. Each required lookup fails with an exception naming the field when its view is absent
 * or of another type. unbind may run only once per binding, and a second call throws.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECProductItemShippingPaymentFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; null afterward marks the bindings as
     * cleared.
     */
    private ECProductItemShippingPaymentFragment target;

    /**
     * source must be the inflated hierarchy holding every id below, since none of these lookups is
     * optional.
     */
    public ECProductItemShippingPaymentFragment_ViewBinding(ECProductItemShippingPaymentFragment target, View source) {
        this.target = target;

        target.mPaymentPdaTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_pda, "field 'mPaymentPdaTv'", TextView.class);
        target.mPaymentFamiTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_fami, "field 'mPaymentFamiTv'", TextView.class);
        target.mPaymentSevenLayout = Utils.findRequiredViewAsType(source, R.id.layout_payment_seven, "field 'mPaymentSevenLayout'", ViewGroup.class);
        target.mPaymentSevenPromoIv = Utils.findRequiredViewAsType(source, R.id.iv_yapee_promo, "field 'mPaymentSevenPromoIv'", ImageView.class);
        target.mPaymentCodTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_cod, "field 'mPaymentCodTv'", TextView.class);
        target.mPaymentCreditCardTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_credit_card, "field 'mPaymentCreditCardTv'", TextView.class);
        target.mPaymentCreditCard3Tv = Utils.findRequiredViewAsType(source, R.id.tv_payment_credit_card3, "field 'mPaymentCreditCard3Tv'", TextView.class);
        target.mPaymentCreditCard6Tv = Utils.findRequiredViewAsType(source, R.id.tv_payment_credit_card6, "field 'mPaymentCreditCard6Tv'", TextView.class);
        target.mPaymentCreditCard12Tv = Utils.findRequiredViewAsType(source, R.id.tv_payment_credit_card12, "field 'mPaymentCreditCard12Tv'", TextView.class);
        target.mPaymentCreditCard24Tv = Utils.findRequiredViewAsType(source, R.id.tv_payment_credit_card24, "field 'mPaymentCreditCard24Tv'", TextView.class);
        // findRequiredView does no cast, so this field and the cash layout field receive a plain
        // View.
        target.mPaymentYapeeCupLayout = Utils.findRequiredView(source, R.id.layout_payment_yapee_cup, "field 'mPaymentYapeeCupLayout'");
        target.productPaymentContainer = Utils.findRequiredViewAsType(source, R.id.product_payment_container, "field 'productPaymentContainer'", LinearLayout.class);
        target.mPaymentCashLayout = Utils.findRequiredView(source, R.id.layout_payment_cash, "field 'mPaymentCashLayout'");
        target.mPaymentCashDescTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_cash_desc, "field 'mPaymentCashDescTv'", TextView.class);
        target.mShippingContainer = Utils.findRequiredViewAsType(source, R.id.product_shipping_container, "field 'mShippingContainer'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        // Reading into a local, checking it and nulling the field before clearing views makes a
        // repeated unbind fail fast instead of touching the fragment again.
        ECProductItemShippingPaymentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the fragment outlive its view hierarchy without
        // keeping those views reachable.
        target.mPaymentPdaTv = null;
        target.mPaymentFamiTv = null;
        target.mPaymentSevenLayout = null;
        target.mPaymentSevenPromoIv = null;
        target.mPaymentCodTv = null;
        target.mPaymentCreditCardTv = null;
        target.mPaymentCreditCard3Tv = null;
        target.mPaymentCreditCard6Tv = null;
        target.mPaymentCreditCard12Tv = null;
        target.mPaymentCreditCard24Tv = null;
        target.mPaymentYapeeCupLayout = null;
        target.productPaymentContainer = null;
        target.mPaymentCashLayout = null;
        target.mPaymentCashDescTv = null;
        target.mShippingContainer = null;
    }
}
