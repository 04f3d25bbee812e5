package com.yahoo.mobile.client.android.ecshopping.ui.nsm

/**
 * Logs the NSM screen when [shouldLog] is true.
 */
internal fun ShpNsmFragment.logScreenIfNeeded(shouldLog: Boolean) {
    // With false nothing is logged; the caller alone decides.
    if (shouldLog) {
        viewModel.tracker.logScreen()
    }
}
