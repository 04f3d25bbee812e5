/*
 * Reports the free ad type selection page to FlurryTracker: logScreen records the view under a
 * fixed screen name, and logConfirmButtonClicked sends the confirm-click event carrying the chosen
 * advertisement type.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Tracks event in  free advertisement type selection page
 */
@StabilityInferred(parameters = 0)
class FreeAdvertisementTypeSelectionTracker {
    private val screenName = ECSuperScreenName("get_freead", 964310632, "get_freead")

    companion object {
        private const val EVENT_NAME_FREE_AD_VIEW_CLASSIC = "getfreead_view_classic"
        private const val EVENT_NAME_FREE_AD_CONFIRM_CLICK = "getfreead_confirm_click"

        private const val LINK_NAME_AD_BOOTH_PROMO = "\u5ee3\u544a\u5c0f\u8216"
    }

    fun logScreen() {
        FlurryTracker.logScreen(screenName, EVENT_NAME_FREE_AD_VIEW_CLASSIC)
    }

    fun logConfirmButtonClicked(nameTypeOfAdvertisement: String) {
        // The chosen type is passed as the event's linkName, and the screen name is not attached
        // to this event.
        FlurryTracker.logEvent(EVENT_NAME_FREE_AD_CONFIRM_CLICK, ECEventParams().apply {
            linkName = nameTypeOfAdvertisement
        })
    }
}
