/*
 * Sends analytics for the live hall screen by building a new ECEventParams on each call and
 * passing it, with a fixed event name, to FlurryTracker. The class keeps no state, so its methods
 * can be called in any order. Screen views go through logScreen with the shared livestream screen
 * name, while banner displays, tab selections and room clicks are plain events.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * The tracker for the Live hall screen.
 */
class LiveHallTracker {

    fun logBannerDisplay(cmsName: String?, position: Int) {
        FlurryTracker.logEvent(
                EVENT_NAME_LIVE_STREAM_CMS_DISPLAY,
                ECEventParams().apply {
                    targetName = cmsName
                    linkPosition = position
                }
        )
    }

    fun logScreen(eventParams: ECEventParams) {
        FlurryTracker.logScreen(
            SCREEN_NAME_LIVESTREAM,
            EVENT_NAME_LIVE_LIVESTREAM_VIEW_CLASSIC,
            eventParams
        )
    }

    fun logTabSelected(title: String) {
        FlurryTracker.logEvent(EVENT_NAME_LIVE_STREAM_TAB_SELECTED, ECEventParams().apply {
            targetName = title
        })
    }

    fun logLiveClick(liveRoom: ECLiveRoom, position: Int, tabName: String?) {
        FlurryTracker.logEvent(EVENT_NAME_LIVE_STREAM_LIVE_CLICK, ECEventParams().apply {
            setTarget(liveRoom.id, null)
            // The match ignores case, so a status of "LIVE" or "Live" yields "live". Any other
            // status, such as "ended", or a null status is reported as "replay".
            targetType = if ("live".equals(liveRoom.status, true)) "live" else "replay"
            linkPosition = position
            contentName = tabName
        })
    }

    companion object {
        /**
         * The numeric argument and "discover" are passed to ECSuperScreenName as they stand.
         */
        private val SCREEN_NAME_LIVESTREAM = ECSuperScreenName("livestream", 964321208L, "discover")

        private const val EVENT_NAME_LIVE_STREAM_TAB_SELECTED = "livestream_category_click"
        private const val EVENT_NAME_LIVE_STREAM_CMS_DISPLAY = "livestream_cms_display"
        private const val EVENT_NAME_LIVE_LIVESTREAM_VIEW_CLASSIC = "livestream_view_classic"
        private const val EVENT_NAME_LIVE_STREAM_LIVE_CLICK = "livestream_live_click"
    }
}
