package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error callback for acquiring a coupon; it returns Unit and rethrows nothing, so errors stop
 * here.
 */
internal object AcquireCouponErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The message is built but not written anywhere
        val tag = ItemPageShoppingViewModel.TAG
        val message = "onAcquireCouponClick(): $throwable"
    }
}
