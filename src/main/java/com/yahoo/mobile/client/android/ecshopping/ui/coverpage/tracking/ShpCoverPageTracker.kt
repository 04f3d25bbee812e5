/*
 * Logs the splash-ad special event through YI13NTracker, with one event when it is displayed and
 * one when its confirm link is clicked, both tagged with content name splashAds.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.coverpage.tracking

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class ShpCoverPageTracker {

    fun logSpecialEventDisplay() {
        YI13NTracker.logEvent(
            "specialevent_display",
            ShpFlurryParams()
                .contentName("splashAds")
        )
    }

    fun logSpecialEventConfirmClick() {
        // The link name is the localized ignore text, and the content URL is the fixed placeholder
        // "na".
        YI13NTracker.logEvent(
            "specialevent_confirm_click",
            ShpFlurryParams()
                .contentName("splashAds")
                .linkName(string(R.string.shp_welcome_ignore))
                .contentUrl("na")
        )
    }
}
