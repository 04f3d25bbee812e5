package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error handler for coupon loading; it swallows the error.
 */
internal object LoadCouponErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The message is built but not emitted anywhere.
        "loadCoupon(): $e"
    }
}
