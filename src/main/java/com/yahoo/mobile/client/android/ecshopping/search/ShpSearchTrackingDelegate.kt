/*
 * Bridges the search library's tracking interface to OathAnalytics, turning each callback into one
 * analytics call with its own event type, trigger and parameter builder. Screen views and standard
 * events share the default parameter map, the user-interaction flag, the custom parameters and the
 * USER_ANALYTICS reason code, while duration events use a cold-start parameter map instead.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.webkit.WebView
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

class ShpSearchTrackingDelegate : MonocleEnvironment.IMNCTrackingDelegate {

    override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, parameters: Map<String, Any>?, linkViews: List<Map<String, String>>?, sdkName: String?) {
        // Logged with the screen-view type and trigger; of the two logging paths, only this one
        // adds spaceId to the event parameters.
        OathAnalytics.logEvent(name, Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW, EventParamMap.withDefaults()
            .eventSpaceId(spaceId)
            .userInteraction(fromUserInteraction)
            .customParams(parameters)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        )
    }

    override fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?, linkViews: List<Map<String, String>>?, sdkName: String?) {
        // Standard type with an uncategorized trigger; spaceId, linkViews and sdkName are not
        // passed on to the analytics call.
        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults()
            .userInteraction(fromUserInteraction)
            .customParams(params)
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        )
    }

    override fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        // ignoreSampling(true) is set on the cold-start map, so these duration events are flagged
        // to bypass sampling.
        OathAnalytics.logDurationEvent(eventName, duration,
            ColdStartParamMap.withDefaults()
            .ignoreSampling(true)
            .customParams(params)
        )
    }

    override fun logTelemetryEvent(eventName: String, params: Map<String, String>) {
        // The last argument is true only for debug or dogfood build types.
        OathAnalytics.logTelemetryEvent(eventName, params, ECSuperEnvironment.buildType.isDebugOrDogfood())
    }

    override fun trackWebView(webView: WebView, callback: MonocleEnvironment.IMNCCompletionCallback) {
        // Wraps the caller's callback in the library's callback type so the status code is handed
        // back unchanged.
        OathAnalytics.trackWebView(webView, object : OathAnalytics.CompletionCallback {
            override fun onCompleted(status: Int) {
                callback.onCompleted(status)
            }
        })
    }
}
