package com.yahoo.mobile.client.android.monocle.criteria.uther

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Maps a merchant (store) search condition onto a fresh UtherCriteria: the keyword, the page and
 * the space id. Each call to build() returns a new instance.
 */
internal class MerchantUtherCriteriaBuilder(
    private val property: MNCAppProperty,
    private val conditionData: MNCSearchConditionData
) {

    fun build(): UtherCriteria {
        return UtherCriteria().apply {
            format = "json"
            isStoreSearch = 1
            p = conditionData.searchableKeyword
            hits = conditionData.limit
            offset = conditionData.offset
            spaceId = conditionData.spaceId
        }
    }
}
