package com.yahoo.mobile.client.android.monocle.network

/**
 * Handle of a running load; cancel stops it, and its listener is then not called.
 */
interface MNCCancellableRequest {
    fun cancel()
}
