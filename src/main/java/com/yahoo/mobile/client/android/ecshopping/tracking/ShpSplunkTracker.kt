/*
 * Sends named telemetry events to OathAnalytics and also records each one as a crash-report
 * breadcrumb. Every public logging method turns its input into PWTelemetryParams and reaches
 * logTelemetryEvent through the PWTelemetryParams overload. That method adds the event name to the
 * map and sends it, then stores the same map as JSON. The error helpers build their params with
 * ShpTelemetryParamsBuilder and pick severity from network state on every call. The plain
 * overloads get severity "info" and type information from the extension functions.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.google.gson.Gson
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

object ShpSplunkTracker {

    /**
     * SOURCE retention keeps this marker only in source, so it tags entry points for readers and
     * source tools but cannot be found by reflection at run time.
     */
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.LOCAL_VARIABLE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Instrumentation

    private val gson: Gson
        get() = ShpGsonRegistry.gson

    private fun logTelemetryEvent(name: String, params: Map<String, String>?) {
        // toMutableMap makes a new map, so the caller's params are never changed. Null params give
        // a map that holds only the event name.
        val map = params?.toMutableMap() ?: mutableMapOf()
        // This overwrites any "eventname" key already in params, so the logged name always matches
        // the name argument.
        map["eventname"] = name
        OathAnalytics.logTelemetryEvent(name, map, ECSuperEnvironment.buildType.isDebugOrDogfood())
        // The breadcrumb holds the same map that was sent, including "eventname", serialized with
        // the shared Gson instance.
        YCrashManager.leaveBreadcrumb(gson.toJson(map))
    }

    @Instrumentation
    fun logEvent(event: String, params: ShpBaseParams? = null) {
        // A null params still produces a record with severity "info" and a null message.
        logEvent(event, params.toPWTelemetryParams())
    }

    @Instrumentation
    fun logEvent(event: String, map: Map<String, String>) {
        logEvent(event, map.toPWTelemetryParams())
    }

    /**
     * Every other logging method in this object ends here, so changes to the sent or breadcrumb
     * data belong in logTelemetryEvent.
     */
    fun logEvent(event: String, params: PWTelemetryParams) {
        logTelemetryEvent(event, params.telemetryParams)
    }

    @Instrumentation
    fun logThrowableError(eventName: String, throwable: Throwable) {
        // The full stack trace becomes the message. telemetryLevel is read at this moment, so the
        // same error is "warn" when online and "info" when offline.
        logEvent(
            eventName,
            ShpTelemetryParamsBuilder()
                .severity(telemetryLevel)
                .type(ShpSplunkType.RX_ERROR)
                .message(Log.getStackTraceString(throwable))
                .build()
        )
    }

    @Instrumentation
    fun logWrongData(eventName: String, message: String) {
        logEvent(
            eventName,
            ShpTelemetryParamsBuilder().severity(telemetryLevel).type(ShpSplunkType.WRONG_DATA).message(message).build()
        )
    }

    @Instrumentation
    fun logWebError(eventName: String, message: String) {
        logEvent(
            eventName,
            ShpTelemetryParamsBuilder().severity(telemetryLevel).type(ShpSplunkType.WEB_ERROR).message(message).build()
        )
    }

    @Instrumentation
    fun logLinePayInformation(message: Map<String, String>) {
        // The literal "information" matches ShpSplunkType.INFORMATION. The map goes through the
        // builder's message(Map) and is stored as one JSON string.
        logEvent(
                event = "linePay",
                params = ShpTelemetryParamsBuilder()
                        .severity("info")
                        .type("information")
                        .message(message).build()
        )
    }

    @Instrumentation
    fun logYouTubePlayerError(productId: String, productName: String, functionName: String, videoIds: String, message: String, errorReason: String) {
        // This uses the map overload, so the record gets severity "info", type information, and
        // these six keys as the JSON message.
        logEvent(
                "youtubeError",
                mapOf("productId" to productId,
                        "productName" to productName,
                        "functionName" to functionName,
                        "videoIds" to videoIds,
                        "error" to message,
                        "errorReason" to errorReason
                )
        )
    }


    //If network is available
    //severity is warn
    //else
    //severity is info
    private val telemetryLevel: String
        get() {
            // This is a getter with no backing field, so the network check runs again on each read
            // and is never cached.
            return if (ShpNetworkUtils.isNetworkAvailable()) {
                "warn"
            } else {
                "info"
            }
        }
}
