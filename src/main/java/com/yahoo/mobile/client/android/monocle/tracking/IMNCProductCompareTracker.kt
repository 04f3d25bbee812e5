package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Tracking of the product comparison table; a host property sends the screen view.
 */
interface IMNCProductCompareTracker {
    fun logScreen()
}
