/*
 * Reports the reward screen view to Firebase only, through sendFirebaseScreen with a Bundle from
 * shpScreenView. Unlike the other screen trackers here, it makes no YI13NTracker.logScreen call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountRewardTracker {
    fun logScreen() {
        // GA
        sendFirebaseScreen {
            Bundle().shpScreenView(YI13NTracker.SCREENNAME_ACCOUNT_REWARD,
                "myaccount", "\u8d85\u8d08\u9ede")
        }
    }
}
