package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error handler for user-related data loading; it swallows the error.
 */
internal object LoadUserRelateDataErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The message is built but not emitted anywhere.
        "loadUserRelateData(): $e"
    }
}
