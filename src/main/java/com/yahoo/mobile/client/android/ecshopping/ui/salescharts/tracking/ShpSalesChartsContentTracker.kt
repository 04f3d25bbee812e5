/*
 * Reports the sales-charts screen view to two analytics paths. It sends a YI13N screen event with
 * the category title as content name, and a Firebase screen event whose Bundle is built from the
 * same screen name and a fixed string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpSalesChartsContentTracker(private val categoryTitle: String) {

    /**
     * Each call sends both events, and nothing here limits repeats, so the caller decides how
     * often a screen is logged.
     */
    fun logScreen() {
        val params = ShpScreenParams()
            .contentName(categoryTitle)
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_SALES_CHARTS, params)

        // Firebase
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_SALES_CHARTS,
                "hotsale",
            )
        }
    }
}
