/*
 * Logs clicks on the regular results tab and the price comparison tab. Each is an event with the
 * search keyword and a fixed target name that tells the two tabs apart. A null keyword is sent as
 * an empty string.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.tracking

import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/** Analytics class for the price comparison tabs. */
internal class PriceComparePagerTracker(private val trackingParams: MNCTrackingParams) {

    fun logSrpTabClicked(conditionData: MNCSearchConditionData) {
        TrackEventPattern.SrpTabClicked.createEvent(trackingParams, conditionData)
            .withSearchKeyword(conditionData.keyword ?: "")
            .withTargetName("SRP_goSRP_tab")
            .send()
    }

    fun logPriceCompareTabClicked(conditionData: MNCSearchConditionData) {
        TrackEventPattern.PriceCompareTabClicked.createEvent(trackingParams, conditionData)
            .withSearchKeyword(conditionData.keyword ?: "")
            .withTargetName("SRP_gocompareprice_button")
            .send()
    }
}
