/*
 * Reports the store-search result screen to Firebase. When the condition's space id is present, it
 * is converted to a Long and mapped to a screen name by MonocleUtils using the Monocle config. The
 * screen is then logged with a fixed "search" content group and a "searchstore_result" page type.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.tracking.IMNCMerchantListTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class MonocleMerchantTracker : IMNCMerchantListTracker {

    override fun logScreen(conditionData: MNCSearchConditionData) {
        // A null spaceId skips the whole block, so no screen is logged.
        conditionData.spaceId?.toLong()?.apply {
            val screenName = MonocleUtils.findScreenName(MonocleEnvironment.config, this)

            FirebaseTracker.logScreen(
                    YI13NTracker.ScreenName(screenName, this),
                    bundleOf(
                            "content_group" to "search",
                            "page_type" to "searchstore_result"
                    )
            )
        }
    }
}
