/*
 * Forwards the Monocle search SDK's tracking calls to OathAnalytics and builds the library's
 * parameter maps from each call's name, space id, interaction flag, params and linked views.
 * Standard events and screen views use the same builder chain and differ only in event type and
 * trigger. Both also leave a crash-manager breadcrumb with the name and params. Duration and
 * telemetry events pass the negated debug flag. Web view tracking adapts the library's completion
 * callback to the SDK's.
 */
package com.yahoo.mobile.client.android.ecstore.search

import android.webkit.WebView
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Monocle SDK tracking delegate implementation for Search SDK.
 */
class SearchSdkTrackingDelegate : MonocleEnvironment.IMNCTrackingDelegate {

    override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        // Duration events start from cold-start defaults, not event defaults, and ignoreSampling
        // receives true only in non-debug builds.
        OathAnalytics.logDurationEvent(
            eventName,
            duration,
            ColdStartParamMap.withDefaults()
                .ignoreSampling(!ECStoreApplication.isDebug)
                .customParams(params)
        )
    }

    override fun logEvent(
        name: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        params: Map<String, Any>?,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        // The nullable params and linkViews go straight to the builder, and the reason code is
        // fixed to USER_ANALYTICS, as in logScreenView.
        OathAnalytics.logEvent(
            name,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(fromUserInteraction)
                .customParams(params)
                .linkedViews(linkViews)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .sdkName(sdkName)
        )
        // A null params map becomes an empty string, so the breadcrumb reads "eventName=tap;
        // params=" rather than "params=null".
        YCrashManager.leaveBreadcrumb("eventName=%1\$s; params=%2\$s".format(
            name, params?.toString().orEmpty()
        ))
    }

    override fun logScreenView(
        name: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        parameters: Map<String, Any>?,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    ) {
        // This uses the same builder chain as logEvent, but the type and trigger are both
        // SCREEN_VIEW.
        OathAnalytics.logEvent(
            name,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(fromUserInteraction)
                .customParams(parameters)
                .linkedViews(linkViews)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .sdkName(sdkName)
        )
        YCrashManager.leaveBreadcrumb("screenName=%1\$s; params=%2\$s".format(
            name, parameters?.toString().orEmpty()
        ))
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The third argument is true outside debug builds, the same value logDurationEvent passes
        // to ignoreSampling.
        OathAnalytics.logTelemetryEvent(eventName, params, !ECStoreApplication.isDebug)
    }

    override fun trackWebView(webView: WebView, callback: MonocleEnvironment.IMNCCompletionCallback) {
        // An anonymous CompletionCallback passes the integer status to the SDK callback unchanged.
        OathAnalytics.trackWebView(webView, object : OathAnalytics.CompletionCallback {
            override fun onCompleted(status: Int) {
                callback.onCompleted(status)
            }
        })
    }
}
