/*
 * Reports the store search result screen to Firebase. It turns the condition data's space id into
 * a screen name through the Monocle config.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.tracking.IMNCMerchantListTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 1)
class ShpMonocleMerchantTracker : IMNCMerchantListTracker {

    override fun logScreen(conditionData: MNCSearchConditionData) {
        // With no space id the method returns before anything is sent, since both the screen name
        // lookup and the screen view need the number.
        val spaceId = conditionData.spaceId?.toLong() ?: return
        val config = MonocleEnvironment.config
        val screenName = ShpSearchUtils.findScreenName(config, spaceId)
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.ScreenName(screenName, spaceId),
                contentGroup = "search",
                pageType = "searchstore_result"
            )
        }
    }
}
