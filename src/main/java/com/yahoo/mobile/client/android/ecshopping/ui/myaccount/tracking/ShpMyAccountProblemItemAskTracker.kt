/*
 * Logs the my-account item ask screen to YI13NTracker, with nothing sent to Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpMyAccountProblemItemAskTracker {
    fun logScreen() {
        // Uses default-constructed ShpScreenParams, so the screen name is the only detail
        // supplied.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_MYACCOUNT_ITEM_ASK,
            ShpScreenParams()
        )
    }
}
