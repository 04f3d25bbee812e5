/*
 * Records an order list visit in three steps: a YI13NTracker screen log, a shortcut usage report,
 * then a Firebase screen view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountOrderListTracker {
    fun logScreen() {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_MYACCOUNT_ORDERLIST,
            ShpScreenParams()
        )

        // Reports the shortcut with the id "orderList" each time the screen is logged, not only
        // when it is opened from a shortcut.
        ShpShortcutCompat.reportShortcutUsed("orderList")
        sendFirebaseScreen {
            // The screen name is passed by position as the first argument, and it is the same
            // constant given to YI13NTracker.
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_MYACCOUNT_ORDERLIST,
                pageType = "訂單查詢",
                contentGroup = "myaccount"
            )
        }
    }
}
