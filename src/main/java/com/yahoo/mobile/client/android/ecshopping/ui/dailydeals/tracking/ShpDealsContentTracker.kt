/*
 * Reports a view of one deals tab to two analytics sinks. The in-house tracker gets the deals
 * screen name with the tab name as content name. The Firebase screen event gets the same screen
 * name with a fixed second label, and the tab name is not passed to it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpDealsContentTracker(
    private val tabName: String
) {
    fun logScreen() {
        YI13NTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_DEALS,
            params = ShpScreenParams()
                .contentName(tabName)
        )

        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_DEALS,
                "bestbuy"
            )
        }
    }
}
