package com.yahoo.mobile.client.android.tripledots.delegation.video

interface TDSPlayerVideoListener {
    /**
     * Called when the first video frame is rendered.
     */
    fun onRenderedFirstFrame()
}
