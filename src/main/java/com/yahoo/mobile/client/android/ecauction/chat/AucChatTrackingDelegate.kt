/*
 * Forwards the chat library's tracking callbacks to FlurryTracker, mapping duration, plain,
 * screen-view and telemetry events onto the matching tracker calls.
 */
package com.yahoo.mobile.client.android.ecauction.chat

import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate

class AucChatTrackingDelegate : TDSTrackingDelegate {
    override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        FlurryTracker.logDurationEvent(eventName, duration, params)
    }

    override fun logEvent(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        params: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        // Only the event name and params are sent on; spaceId, fromUserInteraction, linkViews and
        // sdkName are dropped.
        FlurryTracker.logEvent(eventName, ECEventParams.create(params))
    }

    override fun logScreenView(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        parameters: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        // Screen views keep the spaceId by wrapping it together with the event name in an
        // ECSuperScreenName.
        FlurryTracker.logScreen(
            ECSuperScreenName(eventName, spaceId),
            ECEventParams.create(parameters)
        )
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The third argument is true for every build type that is not debug.
        FlurryTracker.logTelemetryEvent(eventName, params, ECSuperEnvironment.buildType.isNotDebug())
    }

}
