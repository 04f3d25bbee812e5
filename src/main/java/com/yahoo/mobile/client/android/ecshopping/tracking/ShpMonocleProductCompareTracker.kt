/*
 * Sends one Firebase screen view for the product comparison screen, labelled as part of the search
 * content group.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.tracking.IMNCProductCompareTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId

@StabilityInferred(parameters = 1)
class ShpMonocleProductCompareTracker : IMNCProductCompareTracker {

    override fun logScreen() {
        sendFirebaseScreen {
            val screenName = MNCSpaceId.ProductComparison
            // The space id comes from the default map for the Sas property. When the comparison
            // screen has no entry, 0L is sent instead of skipping the event.
            val spaceId = MNCAppProperty.Sas.getDefaultSpaceIdMap()[screenName] ?: 0L
            Bundle().shpScreenView(
                YI13NTracker.ScreenName(screenName.screenName, spaceId),
                contentGroup = "search",
                pageType = "compare_products"
            )
        }
    }
}
