/*
 * Logs YI13N events and screen views through OathAnalytics, each with reason code ALWAYS_YI13N.
 * logScreen sets screen_name in the params and logs a screen view named after the screen, with its
 * space id. It then stores the screen so that getCurrentSpaceId can return it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

object ECSuperYI13NTracker {
    private const val TAG = "ECSuperYI13NTracker"

    var currentScreenName: ECSuperScreenName? = null
        private set

    /**
     * Null until logScreen has run at least once.
     */
    fun getCurrentSpaceId() = currentScreenName?.spaceId

    fun logEvent(eventName: String, eventParams: ECSuperEventParams) {
        OathAnalytics.logEvent(
            eventName,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults()
                .reasonCode(Config.ReasonCode.ALWAYS_YI13N)
                .customParams(eventParams as Map<String, Any>)
        )
    }

    fun logScreen(screenName: ECSuperScreenName, eventParams: ECSuperEventParams) {
        // This writes into the caller's params, so the key stays there after the call.
        eventParams["screen_name"] = screenName.name
        OathAnalytics.logEvent(
            screenName.name,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            EventParamMap.withDefaults()
                .reasonCode(Config.ReasonCode.ALWAYS_YI13N)
                .eventSpaceId(screenName.spaceId)
                .customParams(eventParams as Map<String, Any>)
        )
        currentScreenName = screenName
    }
}
