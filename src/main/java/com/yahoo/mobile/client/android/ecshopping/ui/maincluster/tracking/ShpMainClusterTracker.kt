/*
 * Reports a view of the category home screen to two analytics channels in one call. It first logs
 * the screen name to YI13N with empty screen params, then sends it to Firebase through a Bundle
 * built by shpScreenView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.tracking

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

@StabilityInferred(parameters = 1)
class ShpMainClusterTracker {
    fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CATEGORY_HOME, ShpScreenParams())
        // The Firebase event reuses the YI13N screen-name constant, so both channels report this
        // screen under the same name.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_CATEGORY_HOME,
                "catalog_taxnomony",
                "category_home"
            )
        }
    }
}
