/*
 * Logs the buyer-side end-of-live screen to Flurry: a screen view carrying the host and room, and
 * a follow click on a listing. It holds no state; each call builds fresh ECEventParams.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class LiveEndTracker() {

    companion object {
        private const val EVENT_NAME_LIVEBUYEREND_VIEW_CLASSIC = "livebuyerend_view_classic"
        private const val EVENT_NAME_LIVEBUYEREND_FOLLOW_CLICK = "livebuyerend_follow_click"

        private val SCREEN_NAME_LIVE_END_BUYER =
            ECSuperScreenName("live_end_buyer", 964320912L)
    }

    fun logViewerLiveEndFollowClick(
        roomId: String?,
        listingId: String?,
        listingTitle: String?,
        like: Boolean,
        position: Int
    ) {
        FlurryTracker.logEvent(EVENT_NAME_LIVEBUYEREND_FOLLOW_CLICK, ECEventParams().apply {
            contentId = roomId
            // The like flag picks the action sent with the target: true gives "add", false gives
            // "remove".
            setTarget(listingId, listingTitle, if (like) {
                "add"
            } else {
                "remove"
            })
            // The item's position in its list is sent as the link position.
            linkPosition = position
        })
    }

    fun logViewerScreen(hostId: String?, roomId: String?) {
        FlurryTracker.logScreen(SCREEN_NAME_LIVE_END_BUYER, EVENT_NAME_LIVEBUYEREND_VIEW_CLASSIC,
                ECEventParams().apply {
                    contentSeller = hostId
                    contentId = roomId
                })
    }
}
