/*
 * Logs a view of the flagship home screen to both YI13NTracker and Firebase under one screen name.
 * The flagship is read from the StateFlow only when logScreen is called, so each log reflects the
 * value held at that moment and later updates are not logged by themselves.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import kotlinx.coroutines.flow.StateFlow

class ShpFlagshipHotNewsTracker(
    private val flagship: StateFlow<ShpFlagship>
) {
    fun logScreen() {
        val flagshipData = flagship.value
        // Meta or catId may be missing: content id then becomes "na" and store category an empty
        // string, while catId 123 gives content id 123 and store category shopping_123.
        val catId = flagshipData.meta?.catId

        val screenname = YI13NTracker.SCREENNAME_FLAGSHIP_HOME
        YI13NTracker.logScreen(
            screenname,
            ShpScreenParams()
                .contentId(catId ?: "na")
                .contentName(flagshipData.brandName)
        )

        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = screenname,
                contentGroup = "flagship",
                pageType = "store_index",
                property = "shopping",
                storeCategory = if (catId != null) "shopping_$catId" else "",
            )
        }
    }
}
