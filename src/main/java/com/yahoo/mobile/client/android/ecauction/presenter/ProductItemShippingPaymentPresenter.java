/*
 * Shows the shipping options and allowed payment methods for one ECProductDetail held by
 * ECProductItemShippingPaymentStore. startPresenting turns the product's available shipping into
 * ShipmentUiModel entries for the view. It then collects allowed payment type ids and calls one
 * view method for each id it recognizes. attachView must come before startPresenting, because the
 * shipping step uses the view unchecked. logScreen reports the screen to Flurry and, when a
 * product detail exists, to Y13N.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.models.ECPayment;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECProductItemShippingPaymentStore;
import com.yahoo.mobile.client.android.ecauction.models.ECShipping;
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.extension.ECProductDetailKt;
import com.yahoo.mobile.client.android.ecauction.view.ECProductItemShippingPaymentFragmentView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ProductItemShippingPaymentPresenter
        implements Presenter<ECProductItemShippingPaymentFragmentView> {

    private final ECProductItemShippingPaymentStore mStore;

    public ProductItemShippingPaymentPresenter(ECProductDetail productDetail) {
        mStore = new ECProductItemShippingPaymentStore(productDetail);
    }

    /**
     * Null until attachView and again after detachView.
     */
    private ECProductItemShippingPaymentFragmentView mView;

    @Override
    public void attachView(@NonNull ECProductItemShippingPaymentFragmentView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        ECProductDetail productDetail = mStore.getProductDetail();
        // With no product detail, neither shipping nor payment is shown.
        if (productDetail != null) {
            // Unlike presentPayment, this call does not check mView for null.
            // Shipping types that have no current shipment model are left out.
            List<ShipmentUiModel> shipments = new ArrayList<>();
            for (ECShipping shipping : ECProductDetailKt.getAvailableShipping(productDetail)) {
                ShipmentUiModel shipment = ShipmentUiModel.from(shipping);
                if (shipment != null) {
                    shipments.add(shipment);
                }
            }
            mView.showShipping(shipments);
            presentPayment(productDetail);
        }
    }

    @Override
    public void stopPresenting() {

    }

    /**
     * Only payments that are non-null, have a type with a non-empty id and are allowed contribute
     * an id. The set drops duplicates, so each view method runs at most once.
     */
    private void presentPayment(ECProductDetail detail) {
        if (mView != null) {
            HashSet<String> allowedPaymentTypes = new HashSet<>();
            for (ECPayment payment : detail.getPayment()) {
                if (payment != null
                        && payment.getType() != null
                        && !TextUtils.isEmpty(payment.getType().getId())
                        && payment.isAllowed()) {
                    allowedPaymentTypes.add(payment.getType().getId());
                }
            }

            // Ids are matched exactly, and several can match, so more than one show method may run
            // in this fixed order. For example, an allowed ".pctc_cc" and a disallowed
            // ".pctc_cc_3" show only the plain credit card method. Ids that match none of these
            // checks are ignored.
            if (allowedPaymentTypes.contains(".pctc")) {
                mView.showPaymentCashEasyPayOnly();
            }

            if (allowedPaymentTypes.contains(".pctc_cc")) {
                mView.showPaymentCreditCard();
            }

            if (allowedPaymentTypes.contains(".pctc_cc_3")) {
                mView.showPaymentCreditCard3();
            }

            if (allowedPaymentTypes.contains(".pctc_cc_6")) {
                mView.showPaymentCreditCard6();
            }

            if (allowedPaymentTypes.contains(".pctc_cc_12")) {
                mView.showPaymentCreditCard12();
            }

            if (allowedPaymentTypes.contains(".pctc_cc_24")) {
                mView.showPaymentCreditCard24();
            }

            if (allowedPaymentTypes.contains(".pctc_famicvs")) {
                mView.showPaymentFami();
            }

            // This method also needs the feature flag: with the id allowed but the flag off,
            // nothing is shown.
            if (FeatureControlUtils.isEnableHiLife() && allowedPaymentTypes.contains(".pctc_hilifecvs")) {
                mView.showPaymentHiLife();
            }

            if (allowedPaymentTypes.contains(".pctc_711cvs")) {
                mView.showPaymentSeven();
            }

            if (allowedPaymentTypes.contains(".pctc_postOffice")) {
                mView.showPaymentCod();
            }
        }
    }

    /**
     * The Flurry screen is logged on every call; the Y13N screen is logged only when the store has
     * a product detail.
     */
    public void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PAY_SHIP, new ECEventParams());
        ECProductDetail productDetail = mStore.getProductDetail();
        if (productDetail != null) {
            Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_ITEM_PAYMENT_SHIPMENT(), new ECY13NParams()
                    .setItemTarget("pay_ship")
                    .setItemDefault(ECY13NParams.ItemDefault.Companion.from(productDetail)));
        }
    }

    public void onMetroExpressFeeDetailClicked() {
        if (mView != null) {
            mView.showMetroExpressFeeDetail();
        }
    }

    /**
     * Both metro express handlers open the same fee detail view.
     */
    public void onMetroExpressRangePartsClicked() {
        if (mView != null) {
            mView.showMetroExpressFeeDetail();
        }
    }
}
