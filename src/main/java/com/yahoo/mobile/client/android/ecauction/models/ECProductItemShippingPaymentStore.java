/*
 * Wraps one ECProductDetail given at construction and returns it unchanged; because the field is
 * final, the wrapper can never point at another detail.
 */
package com.yahoo.mobile.client.android.ecauction.models;

public class ECProductItemShippingPaymentStore {

    private final ECProductDetail mProductDetail;

    public ECProductItemShippingPaymentStore(final ECProductDetail productDetail) {
        mProductDetail = productDetail;
    }

    public ECProductDetail getProductDetail() {
        return mProductDetail;
    }
}
