package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error handler for freebies loading; it swallows the error.
 */
internal object LoadFreebiesErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The message is built but not emitted anywhere.
        "loadFreebies(): $e"
    }
}
