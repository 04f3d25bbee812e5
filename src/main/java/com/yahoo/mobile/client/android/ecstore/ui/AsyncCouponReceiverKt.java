/*
 * Keeps a private 2000 millisecond coupon receive delay constant.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public final class AsyncCouponReceiverKt {
    private static final long RECEIVE_COUPON_DELAY = 2000L;
}
