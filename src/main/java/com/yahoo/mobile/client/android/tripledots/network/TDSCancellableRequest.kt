package com.yahoo.mobile.client.android.tripledots.network

/**
 * Handle for stopping a request. cancel() reports whether cancellation was requested.
 */
interface TDSCancellableRequest {
    /**
     * Whether the request has requested to cancel or not.
     *
     * @return true, if successful canceled.
     *         false, otherwise.
     */
    fun cancel(): Boolean
}
