package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

val MNCSearchConditionData.metroLocationDistrict: String?
    get() = metroLocation?.district

val MNCSearchConditionData.metroLocationCity: String?
    get() = metroLocation?.city

val MNCSearchConditionData.hasUserGpsLocation
    get() = gpsLocation != null && metroLocation != null

val MNCSearchConditionData.isFilterByMetroExpress: Boolean
    get() = filterSet.hasShipment(R.id.ymnc_filter_shipment_metro)

val MNCSearchConditionData.isTimeLeftAsc: Boolean
    get() = filterSet.hasSort(R.id.ymnc_filter_sort_end_time)

fun MNCSearchConditionData.setOffset(offset: Int) {
    this.offset = offset
}

fun MNCSearchConditionData.setLimit(limit: Int) {
    this.limit = limit
}

fun MNCSearchConditionData.addCustomFiltersForFilterDialog(searchResult: MNCSearchResult) {
    // This works on a copy of the existing options. Earlier entries are kept, and the contains
    // checks add each new filter at most once.
    val customFilters = uiSpec.customFilterOptions.toMutableList()

    // 1. the first ship-code event
    searchResult.events.filter { it.isShipCode }
        .firstOrNull()
        ?.let { selectedShipTag ->
            val selectedShipCode = MNCUiFilter.buildUiFilter {
                customField(
                    selectedShipTag.tag,
                    selectedShipTag.filterValue
                )
            }
            if (!customFilters.contains(selectedShipCode)) {
                customFilters.add(selectedShipCode)
            }
        }

    // 2. the activated ship-code event, if it differs from the first one
    searchResult.events.filter { it.isShipCode && it.isActivated }.firstOrNull()?.let { shipTag ->
        if (shipTag != (searchResult.events.filter { it.isShipCode }.firstOrNull())) {
            // The activated ship-code event is added only when it is not the same event that step
            // 1 already added.
            val shipCode = MNCUiFilter.buildUiFilter {
                customField(
                    shipTag.tag,
                    shipTag.filterValue
                )
            }
            if (!customFilters.contains(shipCode)) {
                customFilters.add(shipCode)
            }
        }
    }

    // 3. cross-store promotion tag, only when no seller is set
    searchResult.crossStorePromotionWeightZero?.let { tag ->
        if (tag.isNotEmpty() && !hasSeller) {
            // Skipped when the tag is empty or a seller is set.
            val customFilter = MNCUiFilter.buildUiFilter {
                customField(
                    string(
                        R.string.ymnc_filter_custom_item,
                        tag
                    ), tag,
                    MNCUiFilter.CustomField.PromotionTag
                )
            }
            if (!customFilters.contains(customFilter)) {
                customFilters.add(customFilter)
            }
        }
    }

    // 4. active shipment promotion filters
    val availablePromotions = searchResult.shipmentPromotionFilters.filter { it.isActive }
    availablePromotions.forEach {
        val promotionFilter = MNCUiFilter.buildUiFilter {
            customField(it.name, it.value)
        }
        if (!customFilters.contains(promotionFilter)) {
            customFilters.add(promotionFilter)
        }
    }
    // Writing the list back is the only way these additions reach the ui spec.
    uiSpec.customFilterOptions = customFilters
}

fun MNCSearchConditionData.isFilterChanged(): Boolean {
    // The baseline is this condition's own default filter set. Two sets count as equal when their
    // string forms match.
    val originFilterSet = MNCUiFilterSet().apply { resetToDefault(this@isFilterChanged) }
    return originFilterSet.stringFilters() != filterSet.stringFilters()
}

fun MNCSearchConditionData.isFilterChangedExceptSortType(): Boolean {
    val originFilterSet = MNCUiFilterSet().apply { resetToDefault(this@isFilterChangedExceptSortType) }

    val originSortFilters = originFilterSet.stringFilters(MNCUiFilter.Type.Sort)
    // Removing the sort part from the full filter string leaves only the non-sort filters, so a
    // change of sort type alone does not count as a change.
    val originNormalFilters = originFilterSet.stringFilters().replace(originSortFilters, "")

    val currentSortFilters = filterSet.stringFilters(MNCUiFilter.Type.Sort)
    val currentNormalFilters = filterSet.stringFilters().replace(currentSortFilters, "")

    return originNormalFilters != currentNormalFilters
}

fun MNCSearchConditionData.getI13nSortName(): String =
    ContextRegistry.applicationContext.let { context ->
        if (filterSet.sorts.isEmpty()) {
            "na"
        } else {
            // Only the first sort is reported. The left ids are checked first, then price, then
            // the right ids, and the first match wins. With no match the result is "na".
            val parameterItem = filterSet.sorts[0]
            val parameterId = parameterItem.id

            val filterBarConfig = MonocleEnvironment.appProperty.filterBarConfig

            // 左邊的sort item
            val ids = filterBarConfig.getLeftSortIds(this)
            val summaryList = filterBarConfig.getLeftSortStrings(this, context)
            // The strings list is indexed by the position of the id, so it must have the same
            // order and at least as many entries as the ids list.
            ids.forEachIndexed { i, id ->
                if (parameterId == id) {
                    return "排序_" + summaryList[i]
                }
            }

            // price sort item(價格低到高)
            filterBarConfig.priceSortIds.forEachIndexed { i, id ->
                if (parameterId == id) {
                    // Index 0 of priceSortIds gets the low-to-high label, and any other index gets
                    // the high-to-low label.
                    return "排序_" + when (i) {
                        0 -> {
                            "價格低到高"
                        }
                        else -> {
                            "價格高到低"
                        }
                    }
                }
            }

            // 右邊的sort item
            val ids2 = filterBarConfig.getRightSortIds(this)
            val summaryList2 = filterBarConfig.getRightSortStrings(this, context)
            ids2.forEachIndexed { i, id ->
                if (parameterId == id) {
                    return "排序_" + summaryList2[i]
                }
            }
            "na"
        }
    }

val MNCSearchConditionData.isActivatedDefaultSort: Boolean
    get() {
        val defaultId = MonocleEnvironment.appProperty.filterBarConfig.defaultMerchantSortId
        return filterSet.hasSort(defaultId)
    }

fun MNCSearchConditionData.isActiveSort(sortId: Int) = hasFilter(filterSet.sorts, MNCUiFilter.buildUiFilter { id = sortId })

/**
 * The cluster selector is displayed when
 *      1. a specific category is selected, or
 *      2. no cluster is set, or
 *      3. there is a keyword search
 */
fun MNCSearchConditionData.shouldDisplayClusterSelector(): Boolean = hasCategory || !hasCluster || hasKeyword

/**
 * The category label is displayed when the ui spec allows it and
 *      1. a specific category is selected, or
 *      2. a cluster is set without a keyword search
 */
fun MNCSearchConditionData.shouldDisplayCategoryLabel(): Boolean = uiSpec.showCategoryLabel && (hasCategory || (hasCluster && !hasKeyword))
