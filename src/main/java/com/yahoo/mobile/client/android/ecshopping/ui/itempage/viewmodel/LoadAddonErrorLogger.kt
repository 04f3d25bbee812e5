package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

/**
 * Error handler for addon loading; it swallows the error.
 */
internal object LoadAddonErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The message is built but not emitted anywhere.
        "loadAddon(): $e"
    }
}
