/*
 * Forwards chat tracking calls to the OathAnalytics SDK, building a parameter map from each call's
 * arguments. logEvent and logScreenView build identical parameter maps and differ only in the
 * event type and trigger they pass, and each then leaves a crash-report breadcrumb with the name
 * and parameters. logDurationEvent and logTelemetryEvent instead pass a flag that is true only
 * outside debug builds.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class TDSTrackingDelegateImpl : TDSTrackingDelegate {

    override fun logDurationEvent(
        eventName: String,
        duration: Long,
        params: Map<String, String>
    ) {
        // ignoreSampling is given true only when the app is not a debug build, so release builds
        // ask the SDK to record every duration event.
        val durationEventParams = ColdStartParamMap.withDefaults()
            .ignoreSampling(!ECStoreApplication.isDebug)
            .customParams(params)

        OathAnalytics.logDurationEvent(
            eventName,
            duration,
            durationEventParams
        )
    }

    override fun logEvent(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        params: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        val eventParams = EventParamMap.withDefaults()
            .eventSpaceId(spaceId)
            .userInteraction(fromUserInteraction)
            .customParams(params as Map<String, Any>)
            .linkedViews(linkViews)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
            .sdkName(sdkName)

        OathAnalytics.logEvent(
            eventName,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            eventParams
        )
        // The breadcrumb is left after the event is handed to analytics and formats the map with
        // toString, so an event named tap with params {a=1} becomes "eventName=tap; params={a=1}".
        val eventLog = String.format("eventName=%1\$s; params=%2\$s", eventName, params.toString())
        YCrashManager.leaveBreadcrumb(eventLog)
    }

    override fun logScreenView(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        parameters: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        val eventParams = EventParamMap.withDefaults()
            .eventSpaceId(spaceId)
            .userInteraction(fromUserInteraction)
            .customParams(parameters as Map<String, Any>)
            .linkedViews(linkViews)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
            .sdkName(sdkName)

        OathAnalytics.logEvent(
            eventName,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            eventParams
        )
        // Same breadcrumb as logEvent but labelled screenName, so crash logs can tell screen views
        // from standard events.
        val eventLog = String.format("screenName=%1\$s; params=%2\$s", eventName, parameters.toString())
        YCrashManager.leaveBreadcrumb(eventLog)
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The third argument is the same not-debug flag that logDurationEvent passes to
        // ignoreSampling.
        OathAnalytics.logTelemetryEvent(eventName, params, !ECStoreApplication.isDebug)
    }
}
