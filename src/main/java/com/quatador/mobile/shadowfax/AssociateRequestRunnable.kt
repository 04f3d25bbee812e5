/*
 * Sends association data as a JSON POST to the endpoint with the association path appended, and
 * reports the outcome to both the callback and telemetry. Durations use
 * SystemClock.elapsedRealtime, so wall-clock changes do not skew them. On HttpConnectionException,
 * ShadowfaxNetworkHandler.handleNetworkError chooses the event name, params, error code and
 * message that the failure telemetry and callback.onError then use.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri
import android.os.SystemClock

class AssociateRequestRunnable(
    private val context: Context,
    private val endpoint: Uri,
    private val headers: Map<String, String>,
    private val associateData: String,
    private val callback: IRequestCallback
) : Runnable {

    override fun run() {
        val startTime = SystemClock.elapsedRealtime()
        val params: MutableMap<String, String> = HashMap()
        val builder = endpoint.buildUpon()
        // appendEncodedPath adds the resource text without escaping it, so any slashes in it
        // become path separators.
        builder.appendEncodedPath(context.getString(R.string.association_path))
        // Only HttpConnectionException is caught; any other exception leaves run without either
        // callback method being called.
        try {
            ShadowfaxNetworkAPI.getInstance(context)
                .executeJSONPost(context, builder.toString(), headers, associateData)
            callback?.onSuccess()
            // Success is logged with a fixed 200 status rather than a code read from the response.
            EventLogger.getInstance().logTelemetryEvent(
                "shfx_association_success",
                builder.toString(),
                SystemClock.elapsedRealtime() - startTime,
                200,
                params
            )
        } catch (e: HttpConnectionException) {
            val shadowfaxNetworkErrorHandler = ShadowfaxNetworkHandler.handleNetworkError(
                "shfx_association_failure",
                "shfx_association_network_failure",
                params,
                e,
                context,
                endpoint
            )
            EventLogger.getInstance().logTelemetryEvent(
                shadowfaxNetworkErrorHandler.eventName,
                builder.toString(),
                SystemClock.elapsedRealtime() - startTime,
                e.responseCode,
                shadowfaxNetworkErrorHandler.params
            )
            callback.onError(
                shadowfaxNetworkErrorHandler.requestErrorCode,
                shadowfaxNetworkErrorHandler.errorMsg
            )
        }
    }

}
