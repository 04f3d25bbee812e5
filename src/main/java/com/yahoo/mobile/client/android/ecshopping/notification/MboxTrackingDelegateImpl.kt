/*
 * Forwards mbox tracking callbacks to the app's analytics. Each callback builds an EventParamMap
 * from the space id, interaction flag and custom map, logs it through OathAnalytics, and leaves a
 * crash-report breadcrumb. Screen views for one specific screen are also sent to Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import androidx.core.os.bundleOf
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class MboxTrackingDelegateImpl : MboxTrackingDelegate {

    override fun logEvent(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {
        val params = EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(userInteraction)
                .customParams(map)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        OathAnalytics.logEvent(name, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params)
        // A null map yields an empty params part; for example, name "open" with no map gives
        // "eventName=open; params=".
        YCrashManager.leaveBreadcrumb(String.format("eventName=%1\$s; params=%2\$s", name, map?.toString() ?: ""))
    }

    override fun logScreenView(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {
        val params = EventParamMap.withDefaults()
                .eventSpaceId(spaceId)
                .userInteraction(userInteraction)
                .customParams(map)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        // Differs from logEvent only in the event type and trigger, which are both SCREEN_VIEW.
        OathAnalytics.logEvent(name, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, params)
        YCrashManager.leaveBreadcrumb(String.format("screenName=%1\$s; params=%2\$s", name, map?.toString() ?: ""))
        // Tracking for screen YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST to FireBase
        val spaceIdMap = (map?.getOrDefault("space_id", "0") as String?)?.toLong()
        // The id compared here comes from the map's "space_id" entry, not from the spaceId
        // parameter. That entry must be a numeric String, and a missing key reads as "0", which
        // becomes 0. Firebase is reached only when that id matches the notification history list
        // screen and a "tab_name" entry exists.
        if (spaceIdMap == YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST.spaceId && map != null && map.containsKey("tab_name")) {
            // The tab name becomes the page_type, and the content group is always "myaccount".
            FirebaseTracker.logScreen(YI13NTracker.SCREENNAME_NOTIFICATION_HISTORY_LIST, bundleOf("content_group" to "myaccount", "page_type" to map["tab_name"]))
        }
    }
}
