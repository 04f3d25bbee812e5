/*
 * Reports the recently browsed products screen to two analytics paths: once through YI13NTracker
 * with empty screen params, and once as a Firebase screen event that carries the same screen name
 * plus a content group and page type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpRecentBrowsedTracker {

    fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT,
            params = ShpScreenParams()
        )

        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT,
                contentGroup = "myaccount",
                pageType = "最近瀏覽"
            )
        }
    }
}
