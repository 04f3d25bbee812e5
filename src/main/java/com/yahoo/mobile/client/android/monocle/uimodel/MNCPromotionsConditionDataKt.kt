package com.yahoo.mobile.client.android.monocle.uimodel

/**
 * The search condition a promotions page reports in tracking: its keyword and space id.
 */
fun MNCPromotionsConditionData.toSearchConditionData(): MNCSearchConditionData {
    return MNCSearchConditionData().apply {
        keyword = this@toSearchConditionData.keyword
        spaceId = this@toSearchConditionData.spaceId
    }
}
