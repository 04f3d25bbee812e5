package com.yahoo.mobile.client.android.tripledots.delegation.vision

/**
 * Delegate interface for receiving callbacks in different stages of a vision related fragment's
 * life cycle.
 */
interface TDSVisionDelegate {

    /**
     * Event for successfully detecting an url.
     *
     * @param url detected url.
     */
    fun onUrlDetected(url: String)

    /**
     * Error event.
     *
     * @param throwable exception.
     */
    fun onError(throwable: Throwable)
}
