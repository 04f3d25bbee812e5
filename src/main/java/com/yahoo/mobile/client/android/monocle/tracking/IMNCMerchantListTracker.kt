package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Tracking of the merchant (store) search result list; a host property sends the screen view.
 */
interface IMNCMerchantListTracker {
    fun logScreen(conditionData: MNCSearchConditionData)
}
