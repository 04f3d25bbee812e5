/*
 * Builds a queue of intent ad placeholders from the UI spec, keeping only ads whose position falls
 * inside the current page window and queuing them in ascending position order.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AdsQueueForIntentDd(conditionData: MNCSearchConditionData) : BaseAdsQueue() {
    init {
        val from = conditionData.offset
        // The window is half-open, so offset 20 with limit 10 keeps positions 20 through 29.
        val until = from + conditionData.limit
        conditionData.uiSpec.intentNativeAds
            ?.filter { from <= it.position && it.position < until }
            ?.sortedBy { it.position }
            ?.forEach { plusAssign(MNCProduct.Builder().setId("intent_dd").setIntentNativeAds(it).build()) }
    }
}
