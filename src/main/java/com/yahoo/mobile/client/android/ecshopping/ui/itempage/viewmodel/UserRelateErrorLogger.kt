package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

internal object UserRelateErrorLogger : (Throwable) -> Unit {

    /**
     * Takes any error and returns nothing, so the stream that uses it does not fail.
     */
    override fun invoke(throwable: Throwable) {
        // The error message is built but not reported anywhere
        @Suppress("UNUSED_VARIABLE")
        val message = "loadUserRelateData(): $throwable"
    }
}
