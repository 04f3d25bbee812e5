package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error handler for shipping-code loading; it swallows the error.
 */
internal object LoadShippingCodesErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The message is built but not emitted anywhere.
        "loadShippingCodes(): $e"
    }
}
