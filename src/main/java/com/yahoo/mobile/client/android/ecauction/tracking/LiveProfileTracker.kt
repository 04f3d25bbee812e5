/*
 * Tracks the live profile (broadcast) screen. On each call, logScreen records the screen view,
 * then an options-display event with link name "live" only while the host is broadcasting, and
 * then a Firebase screen event.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class LiveProfileTracker {

    fun logBroadcastVideoClick(hostId: String?, roomId: String?, targetType: String?) {
        FlurryTracker.logEvent(EVENT_NAME_BROADCAST_VIDEO_CLICK, ECEventParams().apply {
            contentId = hostId
            // The room id becomes the target id with no title, and targetType is passed through as
            // given. TargetTypeBroadcastVideoClick holds its two values.
            setTarget(roomId, null, targetType)
        })
    }

    fun logScreen(hostId: String?, isNowBroadcasting: Boolean) {
        FlurryTracker.logScreen(
            SCREEN_NAME_BROADCAST,
            EVENT_NAME_BROADCAST_VIEW_CLASSIC,
            ECEventParams().apply { contentId = hostId }
        )

        if (isNowBroadcasting) {
            FlurryTracker.logEvent(EVENT_NAME_BROADCAST_OPTIONS_DISPLAY, ECEventParams().apply {
                linkName = "live"
            })
        }

        AucFirebaseTracker.logScreenMyAccountMyLiveHome()
    }

    object TargetTypeBroadcastVideoClick {
        const val LIVE = "live"
        const val REPLAY = "replay"
    }

    companion object {
        private const val EVENT_NAME_BROADCAST_VIDEO_CLICK = "broadcast_video_click"
        private const val EVENT_NAME_BROADCAST_OPTIONS_DISPLAY = "broadcast_options_display"
        private const val EVENT_NAME_BROADCAST_VIEW_CLASSIC = "broadcast_view_classic"
        private val SCREEN_NAME_BROADCAST = ECSuperScreenName("broadcast", 964320902L)
    }
}
