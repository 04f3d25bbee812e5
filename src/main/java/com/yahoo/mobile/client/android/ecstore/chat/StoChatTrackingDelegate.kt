/*
 * Adapts the chat library's tracking callbacks onto the OathAnalytics API. Duration and telemetry
 * events go straight through, with a flag that is true on non-debug builds. Standard events and
 * screen views build the same EventParamMap and differ only in event type and trigger. Those two
 * also leave a crash-tracker breadcrumb with the event name and raw params. The delegate keeps no
 * state.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate

class StoChatTrackingDelegate : TDSTrackingDelegate {
    override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        OathAnalytics.logDurationEvent(
            eventName,
            duration,
            ColdStartParamMap.withDefaults()
                .ignoreSampling(!ECSuperEnvironment.buildType.isDebug())
                .customParams(params)
        )
    }

    override fun logEvent(
        eventName: String,
        eventSpaceId: Long,
        userInteraction: Boolean,
        params: Map<String, Any?>,
        linkedViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        val eventParamMap = EventParamMap.withDefaults()
            .eventSpaceId(eventSpaceId)
            .userInteraction(userInteraction)
            .customParams(@Suppress("UNCHECKED_CAST") (params as Map<String, Any>))
            .linkedViews(linkedViews)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
            .sdkName(sdkName)

        // Ordinary events are logged as STANDARD with an UNCATEGORIZED trigger and the
        // user-analytics reason code.
        OathAnalytics.logEvent(
            eventName,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            eventParamMap
        )

        // The breadcrumb uses positional format arguments and the map's toString, so every
        // parameter, null ones included, appears in the text.
        ECSuperFlurryTracker.leaveBreadcrumb("eventName=%1\$s; params=%2\$s".format(eventName, params.toString()))
    }

    override fun logScreenView(
        eventName: String,
        eventSpaceId: Long,
        userInteraction: Boolean,
        parameters: Map<String, Any?>,
        linkedViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        val eventParamMap = EventParamMap.withDefaults()
            .eventSpaceId(eventSpaceId)
            .userInteraction(userInteraction)
            .customParams(@Suppress("UNCHECKED_CAST") (parameters as Map<String, Any>))
            .linkedViews(linkedViews)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
            .sdkName(sdkName)

        // Screen views use the same logEvent call, and SCREEN_VIEW as both type and trigger is
        // what separates them.
        OathAnalytics.logEvent(
            eventName,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            eventParamMap
        )

        ECSuperFlurryTracker.leaveBreadcrumb("screenName=%1\$s; params=%2\$s".format(eventName, parameters.toString()))
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The third argument is the same not-debug flag used for ignoreSampling in
        // logDurationEvent.
        OathAnalytics.logTelemetryEvent(eventName, params, !ECSuperEnvironment.buildType.isDebug())
    }
}
