/*
 * Sends telemetry events to OathAnalytics and also leaves each one as a crash-report breadcrumb.
 * The logEvent overloads turn ECBaseParams, a string map or PWTelemetryParams into one telemetry
 * map, and every overload ends in logTelemetryEvent. The error and information helpers fill a
 * PWTelemetryParamsBuilder with a severity, a type and a message, then go through the same path.
 * For the error helpers, severity depends on whether the network is available at the moment of the
 * call.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.google.gson.Gson
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import java.util.LinkedHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object SplunkTracker {
    /**
     * Source retention means this marker annotation is gone after compilation and cannot be read
     * at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.LOCAL_VARIABLE)
    annotation class Instrumentation

    /**
     * Serializes the final parameter map, including eventname, for the breadcrumb text.
     */
    private val gson: Gson = ECGsonCreator.createGson()

    /**
     * A null customParams becomes an empty LinkedHashMap, so the event name is still sent.
     * Example: event "foo" with {"type":"rx_error"} yields {"type":"rx_error","eventname":"foo"}.
     */
    private fun logTelemetryEvent(eventValue: String, customParams: Map<String, String?>?) {
        // Copy of the params that also carries the event name
        val params = customParams?.toMutableMap() ?: LinkedHashMap()
        // Any eventname key already in the params is overwritten by eventValue.
        params["eventname"] = eventValue

        // The cast only drops the nullable value type and does not check the values. The last
        // argument is the application's debug-or-dogfood flag.
        OathAnalytics.logTelemetryEvent(
                eventValue,
                @Suppress("UNCHECKED_CAST") (params as Map<String, String>),
                ECShoppingApplication.isDebugOrDogfood()
        )
        
        // The breadcrumb is left after the analytics call and uses the same map.
        YCrashManager.leaveBreadcrumb(gson.toJson(params))
    }

    /**
     * JvmOverloads also gives Java callers a one-argument form in which params is null.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(event: String, params: ECBaseParams? = null) {
        // Null params are passed to the builder function, which must handle a missing argument.
        logEvent(event, PWTelemetryParamsBuilderKt.toPWTelemetryParams(params))
    }

    @JvmStatic
    fun logEvent(event: String, map: Map<String, String?>) {
        logEvent(event, PWTelemetryParamsBuilderKt.toPWTelemetryParams(map))
    }

    /**
     * The other logEvent overloads and helpers all reach this overload, which hands the params'
     * telemetryParams map to logTelemetryEvent.
     */
    @JvmStatic
    fun logEvent(event: String, params: PWTelemetryParams) {
        logTelemetryEvent(event, params.telemetryParams)
    }

    /**
     * Severity is "warn" with the network available and "info" without it. The message is the
     * throwable's full stack trace text.
     */
    @JvmStatic
    fun logRxError(eventName: String, throwable: Throwable) {
        logEvent(eventName,
                PWTelemetryParamsBuilder().apply {
                    severity(if (NetworkUtils.isNetworkAvailable) "warn" else "info")
                    type("rx_error")
                    message(Log.getStackTraceString(throwable))
                }.build()
        )
    }

    /**
     * Uses the same network-based severity rule as logRxError, with type "wrong_data" and the
     * caller's message unchanged.
     */
    @JvmStatic
    fun logWrongData(eventName: String, message: String) {
        logEvent(eventName,
                PWTelemetryParamsBuilder().apply {
                    severity(if (NetworkUtils.isNetworkAvailable) "warn" else "info")
                    type("wrong_data")
                    message(message)
                }.build()
        )
    }

    /**
     * The event name is always "linePay" and the severity always "info". The map goes through the
     * builder's map overload, so it is sent as a JSON string.
     */
    @JvmStatic
    fun logLinePayInformation(message: Map<String, String?>) {
        logEvent("linePay",
                PWTelemetryParamsBuilder().apply {
                    severity("info")
                    type("information")
                    message(message)
                }.build()
        )
    }

    /**
     * Uses the same network-based severity rule, with type "web_error".
     */
    @JvmStatic
    fun logWebError(eventName: String, message: String) {
        logEvent(eventName,
                PWTelemetryParamsBuilder().apply {
                    severity(if (NetworkUtils.isNetworkAvailable) "warn" else "info")
                    type("web_error")
                    message(message)
                }.build()
        )
    }

    /**
     * Goes through the map overload instead of the builder, so this method sets no severity or
     * type. The message argument is sent under the "error" key.
     */
    @JvmStatic
    fun logYouTubePlayerError(productId: String, productName: String, functionName: String, videoIds: String, message: String, errorReason: String) {
        logEvent("youtubeError", mapOf(
                "productId" to productId,
                "productName" to productName,
                "functionName" to functionName,
                "videoIds" to videoIds,
                "error" to message,
                "errorReason" to errorReason
        ))
    }
}
