/*
 * Sends a subscription update as a Runnable. run() appends the subscription path resource to the
 * endpoint, turns the request's association JSON and subscribe/unsubscribe tags into a JSON body,
 * and posts it with the given headers. On success it calls the callback, then logs a telemetry
 * event with status 200. On HttpConnectionException, ShadowfaxNetworkHandler picks the event name,
 * parameters, error code and message; that event is logged before the callback is told. Other
 * exceptions are not caught here.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import java.util.HashMap

/**
 * Subscribe REST call
 */
internal class SubscribeRequestRunnable(private val context: Context, private val endpoint: Uri, private val headers: Map<String, String>, private val request: SubscribeRequest, private val callback: IRequestCallback) : Runnable {


    /**
     * Copies the three request fields into RequestData.Subscription and returns its JSON, which
     * becomes the POST body in run().
     */
    @VisibleForTesting
    fun createSubscriptionsData(request: SubscribeRequest): String {
        val subscriptionData = RequestData.Subscription()
        subscriptionData.associationJson = request.associationJson
        subscriptionData.subscribeTags = request.subscribeTags
        subscriptionData.unsubscribeTags = request.unsubscribeTags

        return subscriptionData.toJson()
    }

    override fun run() {
        val eventProperties = HashMap<String, String>()
        val uriBuilder = endpoint.buildUpon()
        uriBuilder.appendEncodedPath(context.getString(R.string.subscription_path))

        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes.
        val startTime = SystemClock.elapsedRealtime()

        try {
            val response = createSubscriptionsData(request)
            ShadowfaxNetworkAPI.getInstance(context).executeJSONPost(context, uriBuilder.toString(), headers, response)

            callback?.onSuccess()

            // Measured after onSuccess returns, so the logged time includes the callback's own
            // work.
            val elapsedMs = SystemClock.elapsedRealtime() - startTime
            EventLogger.getInstance().logTelemetryEvent("shfx_subscription_success", uriBuilder.toString(), elapsedMs, 200, eventProperties)

        } catch (e: HttpConnectionException) {
            val statusCode = e.responseCode
            val info = ShadowfaxNetworkHandler.handleNetworkError("shfx_subscription_failure", "shfx_subscription_network_failure", eventProperties, e, context, endpoint)

            val elapsedMs = SystemClock.elapsedRealtime() - startTime
            EventLogger.getInstance().logTelemetryEvent(info.eventName, uriBuilder.toString(), elapsedMs, statusCode, info.params)
            callback.onError(info.requestErrorCode, info.errorMsg)
        }
    }

}
