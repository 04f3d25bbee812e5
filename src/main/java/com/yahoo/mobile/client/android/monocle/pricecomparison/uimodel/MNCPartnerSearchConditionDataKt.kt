/*
 * Converts between partner and general search conditions and derives the sort name used for
 * tracking. The conversions carry over the keyword, uiSpec and category, and the partner side also
 * turns its paging into offset and limit.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel

import com.yahoo.mobile.client.android.monocle.pricecomparison.view.FilterBarConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

fun MNCPartnerSearchConditionData.toSearchConditionData(): MNCSearchConditionData {
    return MNCSearchConditionData().apply {
        keyword = this@toSearchConditionData.keyword
        // Offset is (page - 1) times pageSize, e.g. page 2 with pageSize 20 gives offset 20; the default
        // page 1 gives 0.
        offset = (this@toSearchConditionData.page - 1) * this@toSearchConditionData.pageSize
        // Each page asks for pageSize items, matching the step used in the offset.
        limit = this@toSearchConditionData.pageSize
        uiSpec = this@toSearchConditionData.uiSpec
        category = this@toSearchConditionData.category
    }
}

/**
 * The page, pageSize, filter set and product fields keep their constructor defaults, so page
 * starts at 1 and pageSize at 20.
 */
fun MNCSearchConditionData.toPartnerSearchConditionData(): MNCPartnerSearchConditionData {
    return MNCPartnerSearchConditionData().apply {
        keyword = this@toPartnerSearchConditionData.keyword
        uiSpec = this@toPartnerSearchConditionData.uiSpec
        category = this@toPartnerSearchConditionData.category
    }
}

val MNCPartnerSearchConditionData.i13nSortName: String
    get() {
        // Only the first sort counts, and "na" is returned when there is none.
        val sortId = filterSet.getSorts().firstOrNull()?.id ?: return "na"
        return FilterBarConfig.run {
            leftSortIds.withIndex().firstOrNull {
                it.value == sortId
            }?.let {
                // This assumes leftSortI13nValue lines up by index with leftSortIds and is at
                // least as long.
                return leftSortI13nValue[it.index]
            }
            priceSortIds.withIndex().firstOrNull {
                it.value == sortId
            }?.let {
                // Index 0 gives "PLH", and any later index, such as 1, gives "PHL".
                return if (it.index == 0) {
                    "PLH"
                } else {
                    "PHL"
                }
            }
            "na"
        }
    }
