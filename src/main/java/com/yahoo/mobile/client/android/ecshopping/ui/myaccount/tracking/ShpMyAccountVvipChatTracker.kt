/*
 * Reports the VVIP chat screen view twice, first to YI13NTracker.logScreen with a new
 * ShpScreenParams and then to Firebase through sendFirebaseScreen. Both calls use
 * SCREENNAME_MYACCOUNT_VVIP_CHAT, so the two backends line up.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountVvipChatTracker {
    fun logScreen() {
        // Flurry
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_CHAT, ShpScreenParams())

        // GA
        sendFirebaseScreen {
            // Only the Firebase bundle carries the "myaccount" section and the escaped label.
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_CHAT,
                "myaccount",
                "\u8cfc\u8877\u5fc3\u6703\u54e1\u5ba2\u670d"
            )
        }
    }
}
