/*
 * Logs the settings screen and settings events. Each notification toggle reports one change twice:
 * first as a Splunk event whose name identifies the topic, with the new state as action, then as a
 * Shadowfax permission change carrying that topic's id and an empty extra map. The five toggle
 * methods differ only in event name and topic.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.settings.tracking

import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpPreferenceTracker {

    fun logScreen() {
        // Passes a freshly constructed ShpScreenParams with nothing added to it.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_SETTING,
            ShpScreenParams()
        )
    }

    /**
     * Sends the given stack trace text as the only parameter of a start_cross_property_activity
     * event.
     */
    fun logStartCrossPropertyActivityException(stacktrace: String) {
        val params = ShpFlurryParams().apply {
            put("stacktrace", stacktrace)
        }
        ShpSplunkTracker.logEvent("start_cross_property_activity", params)
    }

    /**
     * For example, turning it off sends notification_orst with action false, then reports false
     * for the ORST topic id.
     */
    fun logToggleOrderStatusNotification(enable: Boolean) {
        ShpSplunkTracker.logEvent(
            "notification_orst",
            ShpFlurryParams().put("action", enable)
        )
        ShadowfaxAnalytics.logNotificationPermissionChanged(
            enable,
            ShpNotificationTopic.ORST.topicId,
            mapOf()
        )
    }
    fun logToggleP13nNotification(enable: Boolean) {
        ShpSplunkTracker.logEvent(
            "notification_p13n",
            ShpFlurryParams().put("action", enable)
        )
        ShadowfaxAnalytics.logNotificationPermissionChanged(
            enable,
            ShpNotificationTopic.P13N.topicId,
            mapOf()
        )
    }
    fun logToggleMarketingNotification(enable: Boolean) {
        ShpSplunkTracker.logEvent(
            "notification_mkt",
            ShpFlurryParams().put("action", enable)
        )
        ShadowfaxAnalytics.logNotificationPermissionChanged(
            enable,
            ShpNotificationTopic.MKT.topicId,
            mapOf()
        )
    }
    fun logToggleBroadcastNotification(enable: Boolean) {
        ShpSplunkTracker.logEvent(
            "notification_broadcast",
            ShpFlurryParams().put("action", enable)
        )
        ShadowfaxAnalytics.logNotificationPermissionChanged(
            enable,
            ShpNotificationTopic.BROADCAST.topicId,
            mapOf()
        )
    }
    /**
     * Chat broadcast is separate from general broadcast, with its own event name and the
     * CHAT_BROADCAST topic id.
     */
    fun logToggleChatBroadcastNotification(enable: Boolean) {
        ShpSplunkTracker.logEvent(
            "notification_chat_broadcast",
            ShpFlurryParams().put("action", enable)
        )
        ShadowfaxAnalytics.logNotificationPermissionChanged(
            enable,
            ShpNotificationTopic.CHAT_BROADCAST.topicId,
            mapOf()
        )
    }
}
