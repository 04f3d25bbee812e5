/*
 * Reports the VVIP status screen view twice, first to YI13NTracker.logScreen with a new
 * ShpScreenParams and then to Firebase. Both calls use SCREENNAME_MYACCOUNT_VVIP_STATUS, so the
 * counts match.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountVvipStatusTracker {
    fun logScreen() {
        // Flurry
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_STATUS, ShpScreenParams())

        // GA
        sendFirebaseScreen {
            // Only the Firebase bundle carries the "myaccount" section and the escaped label.
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_STATUS,
                "myaccount",
                "\u8cfc\u8877\u5fc3\u6703\u54e1"
            )
        }
    }
}
