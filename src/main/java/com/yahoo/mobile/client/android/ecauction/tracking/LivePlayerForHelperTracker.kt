/*
 * Tracks the live player when a helper opens it. It inherits every viewer event from
 * LivePlayerForViewerTracker and adds close-bid events that reuse the host tracker's event names.
 * Helper and host close-bid actions are therefore logged under the same event names.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

/**
 * The tracker for the Live player.
 */
class LivePlayerForHelperTracker : LivePlayerForViewerTracker() {

    fun logCloseBidBtnClick(listingId: String?, listingTitle: String?, roomId: String?) {
        FlurryTracker.logEvent(LivePlayerForHostTracker.EVENT_NAME_LIVESELLER_CLOSING_CLICK, ECEventParams().apply {
            setTarget(listingId, listingTitle)
            contentId = roomId
        })
    }

    fun logCloseBidConfirm(listingId: String?, listingTitle: String?, roomId: String?) {
        FlurryTracker.logEvent(LivePlayerForHostTracker.EVENT_NAME_LIVESELLER_CLOSING_CONFIRM, ECEventParams().apply {
            setTarget(listingId, listingTitle)
            contentId = roomId
        })
    }

    override fun logViewerScreen(hostId: String?, roomId: String?) {
        FlurryTracker.logScreen(AucScreenName.LiveRoomBuyer,
            ECEventParams().apply {
                contentSeller = hostId
                contentId = roomId
                // The ASSISTANT content type is what separates a helper's viewer screen from the
                // NONE that the base class reports.
                contentType = ContentTypeLiveBuyerViewClassic.ASSISTANT
            }
        )
    }
}
