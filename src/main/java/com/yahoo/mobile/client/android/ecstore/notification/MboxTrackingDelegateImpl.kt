/*
 * Forwards mailbox tracking callbacks to the analytics library and the crash reporter. Each method
 * builds a parameter map from the space id, the interaction flag, the custom params and a fixed
 * user-analytics reason code. It logs that map, then leaves a crash breadcrumb with the name and
 * params. The methods keep no state, so they can be called in any order.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class MboxTrackingDelegateImpl : MboxTrackingDelegate {

    override fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        val eventParamMap = EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(fromUserInteraction)
                .customParams(params)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)

        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)

        // Fall back to an empty string when there are no params.
        val paramString = params?.toString() ?: ""
        // The \$ escape stops Kotlin from reading $s as a string template. For example, name
        // "open" with params {tab=qna} gives "eventName=open; params={tab=qna}". With null params
        // it gives "eventName=open; params=".
        val logMessage = String.format("eventName=%1\$s; params=%2\$s", name, paramString)
        YCrashManager.leaveBreadcrumb(logMessage)
    }

    override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        val eventParamMap = EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(fromUserInteraction)
                .customParams(params)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)

        // Screen views use SCREEN_VIEW as both the event type and the trigger, while logEvent uses
        // STANDARD and UNCATEGORIZED.
        OathAnalytics.logEvent(name, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, eventParamMap)

        // Fall back to an empty string when there are no params.
        val paramString = params?.toString() ?: ""
        // The format matches logEvent's but uses the label "screenName", so breadcrumbs show which
        // kind of call made them.
        val logMessage = String.format("screenName=%1\$s; params=%2\$s", name, paramString)
        YCrashManager.leaveBreadcrumb(logMessage)
    }

}
