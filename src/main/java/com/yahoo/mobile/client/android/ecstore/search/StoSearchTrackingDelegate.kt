/*
 * Bridges the search module's tracking callbacks to OathAnalytics, turning each call's arguments
 * into an analytics parameter map and forwarding it. Plain events and screen views build the same
 * map and differ only in the event type and trigger they send. Both also leave a breadcrumb
 * through ECSuperFlurryTracker after logging. Duration and telemetry calls pass a flag based on
 * the build type. Web view tracking wraps the module's completion callback in the analytics
 * callback type.
 */
package com.yahoo.mobile.client.android.ecstore.search

import android.webkit.WebView

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

class StoSearchTrackingDelegate: MonocleEnvironment.IMNCTrackingDelegate {

    override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        // Duration events start from cold-start defaults, and sampling is ignored only in
        // non-debug builds, so debug builds stay subject to sampling.
        OathAnalytics.logDurationEvent(eventName, duration,
                ColdStartParamMap.withDefaults()
                        .ignoreSampling(!ECSuperEnvironment.buildType.isDebug())
                        .customParams(params))
    }

    override fun logEvent(name: String, eventSpaceId: Long, userInteraction: Boolean, params: Map<String, Any>?, linkedViews: List<Map<String, String>>?, sdkName: String?) {
        // Nullable params, linkedViews and sdkName are handed to the builder as received.
        val paramMap = EventParamMap.withDefaults()
                .eventSpaceId(eventSpaceId)
                .userInteraction(userInteraction)
                .customParams(params)
                .linkedViews(linkedViews)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .sdkName(sdkName)

        OathAnalytics.logEvent(name,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                paramMap)

        // Null params become an empty string, so an event "search" with no params leaves
        // "eventName=search; params=".
        ECSuperFlurryTracker.leaveBreadcrumb(String.format("eventName=%1\$s; params=%2\$s", name, params?.toString() ?: ""))
    }

    override fun logScreenView(name: String, eventSpaceId: Long, userInteraction: Boolean, params: Map<String, Any>?, linkedViews: List<Map<String, String>>?, sdkName: String?) {
        val paramMap = EventParamMap.withDefaults()
                .eventSpaceId(eventSpaceId)
                .userInteraction(userInteraction)
                .customParams(params)
                .linkedViews(linkedViews)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .sdkName(sdkName)

        OathAnalytics.logEvent(name,
                Config.EventType.SCREEN_VIEW,
                Config.EventTrigger.SCREEN_VIEW,
                paramMap)

        // Same breadcrumb format as logEvent, but keyed as screenName.
        ECSuperFlurryTracker.leaveBreadcrumb(String.format("screenName=%1\$s; params=%2\$s", name, params?.toString() ?: ""))
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The third argument is true for non-debug builds, the same build-type rule as duration
        // events.
        OathAnalytics.logTelemetryEvent(eventName, params, !ECSuperEnvironment.buildType.isDebug())
    }

    /**
     * Adapts the analytics completion callback to the module's callback interface, passing the
     * status through unchanged.
     */
    override fun trackWebView(webView: WebView, callback: MonocleEnvironment.IMNCCompletionCallback) {
        OathAnalytics.trackWebView(webView, object : OathAnalytics.CompletionCallback {
            override fun onCompleted(status: Int) {
                callback.onCompleted(status)
            }
        })
    }
}
