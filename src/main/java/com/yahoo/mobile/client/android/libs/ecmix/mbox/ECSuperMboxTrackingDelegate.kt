/*
 * Forwards the message box's event and screen-view callbacks to OathAnalytics.logEvent. Both build
 * their parameters the same way: the defaults, then the user-interaction flag, the space id and
 * the caller's custom parameters.
 */
package com.yahoo.mobile.client.android.libs.ecmix.mbox

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate

/**
 * Sends the message box's events and screen views to the app's analytics, with the space id the
 * message box gives.
 */
open class ECSuperMboxTrackingDelegate : MboxTrackingDelegate {

    override fun logEvent(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {
        // A user-driven event is recorded with the TAP trigger and any other with UNCATEGORIZED;
        // the event type is always STANDARD.
        OathAnalytics.logEvent(
            name,
            Config.EventType.STANDARD,
            if (userInteraction) Config.EventTrigger.TAP else Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults()
                .userInteraction(userInteraction)
                .eventSpaceId(spaceId)
                .customParams(map)
        )
    }

    override fun logScreenView(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {
        // Screen views use SCREEN_VIEW as both type and trigger whatever userInteraction is; the
        // flag still goes into the parameters.
        OathAnalytics.logEvent(
            name,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            EventParamMap.withDefaults()
                .userInteraction(userInteraction)
                .eventSpaceId(spaceId)
                .customParams(map)
        )
    }
}
