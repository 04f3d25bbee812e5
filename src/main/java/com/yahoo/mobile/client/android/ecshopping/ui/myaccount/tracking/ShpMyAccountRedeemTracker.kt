/*
 * Logs the redeem screen twice per logScreen call: once to YI13NTracker, then as a Firebase screen
 * view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpMyAccountRedeemTracker {
    fun logScreen() {
        // Runs first, with default ShpScreenParams.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_MYACCOUNT_REDEEM,
            ShpScreenParams()
        )
        // Reuses the same screen name constant, with fixed literals for the content group and page
        // type, so both trackers report the same screen.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_MYACCOUNT_REDEEM,
                contentGroup = "myaccount",
                pageType = "購物金")
        }
    }

}
