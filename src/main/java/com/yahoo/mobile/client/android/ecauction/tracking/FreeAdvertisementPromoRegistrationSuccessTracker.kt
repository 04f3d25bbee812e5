/*
 * Reports one screen view for the free ad registration success page to FlurryTracker, using a
 * fixed screen name and event.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Tracks event in free advertisement promo registration success page
 */
@StabilityInferred(parameters = 0)
class FreeAdvertisementPromoRegistrationSuccessTracker {
    /**
     * Created once per instance and reused by every logScreen call.
     */
    private val screenName = ECSuperScreenName("get_freead", 964322148, "get_freead")

    companion object {
        private const val EVENT_NAME_FREE_AD_VIEW_CLASSIC = "freeadsuccess_view_classic"
    }

    fun logScreen() {
        FlurryTracker.logScreen(screenName, EVENT_NAME_FREE_AD_VIEW_CLASSIC)
    }
}
