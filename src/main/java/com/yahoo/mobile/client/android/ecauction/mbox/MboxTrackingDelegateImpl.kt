/*
 * Forwards Mbox tracking calls to OathAnalytics, turning each into an event whose parameters carry
 * the space id, the user-interaction flag, any custom params and the user-analytics reason code.
 */
package com.yahoo.mobile.client.android.ecauction.mbox

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate

/**
 * Implementation of [MboxTrackingDelegate] that logs through [OathAnalytics].
 */
class MboxTrackingDelegateImpl : MboxTrackingDelegate {
    public override fun logEvent(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        // Plain events are sent with the standard event type and an uncategorized trigger.
        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
                EventParamMap
                        .withDefaults()
                        .eventSpaceId(spaceId)
                        .userInteraction(fromUserInteraction)
                        .customParams(params)
                        .reasonCode(Config.ReasonCode.USER_ANALYTICS))
    }

    public override fun logScreenView(name: String, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?) {
        // Differs from logEvent only in using the screen-view type and trigger, so analytics can
        // tell screen views apart from plain events.
        OathAnalytics.logEvent(name, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW,
                EventParamMap
                        .withDefaults()
                        .eventSpaceId(spaceId)
                        .userInteraction(fromUserInteraction)
                        .customParams(params)
                        .reasonCode(Config.ReasonCode.USER_ANALYTICS))
    }
}
