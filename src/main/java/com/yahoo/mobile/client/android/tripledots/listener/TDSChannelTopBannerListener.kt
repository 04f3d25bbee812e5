package com.yahoo.mobile.client.android.tripledots.listener

/**
 * Passed to the banner factory, so the banner can report its own closing.
 */
interface TDSChannelTopBannerListener {

    /**
     * The top banner has been closed
     */
    fun onClosed()
}
