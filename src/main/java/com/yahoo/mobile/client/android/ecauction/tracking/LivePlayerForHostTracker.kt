/*
 * Logs the host's close-bid button click and its confirmation as FlurryTracker events. Each event
 * carries the room id as content and the listing id and title as target.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

class LivePlayerForHostTracker {

    fun logCloseBidBtnClick(listingId: String?, listingTitle: String?, roomId: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVESELLER_CLOSING_CLICK,
            ECEventParams().apply {
                contentId = roomId
                setTarget(listingId, listingTitle)
            }
        )
    }

    fun logCloseBidConfirm(listingId: String?, listingTitle: String?, roomId: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_LIVESELLER_CLOSING_CONFIRM,
            ECEventParams().apply {
                contentId = roomId
                setTarget(listingId, listingTitle)
            }
        )
    }

    companion object {
        /**
         * These are public because LivePlayerForHelperTracker logs its close-bid events under the
         * same names. Renaming them changes what both trackers record.
         */
        const val EVENT_NAME_LIVESELLER_CLOSING_CLICK = "liveseller_closing_click"
        const val EVENT_NAME_LIVESELLER_CLOSING_CONFIRM = "liveseller_closing_confirm"
    }
}
