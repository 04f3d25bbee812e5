package com.yahoo.mobile.client.android.tripledots.listener

/**
 * Adds percentage progress reports to the success and failure callbacks.
 */
interface ProgressCallback<T> : TDSCallback<T> {

    /**
     * Progress percentage changed event
     * @param percentage The updated progress percentage
     */
    fun onProgressUpdated(percentage: Int)
}
