/*
 * Singleton function that takes a Throwable and interpolates it into an onAcquireCouponClick()
 * message string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

private object ItemPageStoreViewModelOnAcquireCouponClick3 : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        "onAcquireCouponClick(): $e"
    }
}
