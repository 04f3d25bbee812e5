/*
 * Records one view of the flagship store list screen, sending the same screen name to YI13NTracker
 * with empty screen params and to Firebase as a screen event in the brandlist content group.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpFlagshipGalleryTracker {
    fun logScreen() {
        val screenname = YI13NTracker.SCREENNAME_FLAGSHIP_STORE_LIST

        YI13NTracker.logScreen(screenname, ShpScreenParams())

        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = screenname,
                contentGroup = "brandlist",
                property = "shopping"
            )
        }
    }
}
