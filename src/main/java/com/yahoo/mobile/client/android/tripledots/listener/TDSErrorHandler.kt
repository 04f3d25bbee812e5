package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep

/**
 * Returning true suppresses the default handling: no toast, snackbar, telemetry or logging.
 */
@Keep
interface TDSErrorHandler {

    /**
     * Callback when error is received and will attempt a default handling.
     * You may override this by returning `true`.
     * @param error The error received
     * @return Returns whether you would like to override the default handling of the error received.
     */
    fun onError(error: Throwable): Boolean
}
