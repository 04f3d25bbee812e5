/*
 * Converts the search condition data into an UtherCriteria for a product search. The builder
 * creates a fresh criteria and runs a fixed chain of extension functions on it. Each function
 * reads one part of the condition data (filters, keyword, paging, seller, category, extra
 * criteria) and writes query fields. Order matters where steps share state: the extra-criteria
 * step's Merge appends to whatever its key already holds. The category step runs last and starts
 * by forcing cid to "0".
 */
package com.yahoo.mobile.client.android.monocle.criteria.uther

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCFieldValue
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption
import com.yahoo.mobile.client.android.monocle.criteria.Order
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.isEventTagging
import com.yahoo.mobile.client.android.monocle.util.StringUtils

internal class ProductUtherCriteriaBuilder(
    private val property: MNCAppProperty,
    private val conditionData: MNCSearchConditionData
) {

    fun build(): UtherCriteria {
        return UtherCriteria().apply {
            applyAttributeFilters(conditionData)
            applyBarCode(conditionData)
            applyCluster(conditionData)
            applyFilterSet(this@ProductUtherCriteriaBuilder.property, conditionData)
            applyFormat()
            applyGname(conditionData)
            applyGroupId(conditionData)
            // Runs after the filter-set, gname and group-id steps, so a Merge entry appends to any
            // value those steps already wrote under the same key.
            applyExtraCriteria(conditionData)
            applyKeyword(conditionData)
            applyKeywordRefine(conditionData)
            applyPagination(conditionData)
            applyProductIds(conditionData)
            applyPromotionId(conditionData)
            applySeller(conditionData)
            applySpaceId(conditionData)
            applyCategoryOnGlobalSearch(conditionData)
        }
    }
}

private fun UtherCriteria.applyAttributeFilters(conditionData: MNCSearchConditionData) {
    // Always assigned; an empty attribute list yields an empty string rather than null.
    flt = conditionData.filterSet.attributes.joinToString(",") { it.value }
}

private fun UtherCriteria.applyBarCode(conditionData: MNCSearchConditionData) {
    // A null barcode leaves the field untouched, while an empty string clears it to null.
    conditionData.barCode?.let {
        barcode = it.takeIf {
            it.isNotEmpty()
        }
    }
}

private fun UtherCriteria.applyCategoryOnGlobalSearch(conditionData: MNCSearchConditionData) {
    // Defaults to "0" before the check, so a missing or seller-defined category sends cid "0" and
    // leaves clv and cidPath unset.
    cid = "0"
    conditionData.category?.let {
        if (it.isSellerDefined.not()) {
            clv = it.level
            cid = it.id
            // An empty cidPath keeps whatever cidPath already held.
            if (it.cidPath.isNotEmpty()) {
                cidPath = it.cidPath
            }
        }
    }
}

private fun UtherCriteria.applyCluster(conditionData: MNCSearchConditionData) {
    val cluster = conditionData.cluster
    // An explicit cluster wins even when empty: "" sets flc to null, and the filter set's cluster
    // is then ignored.
    if (cluster != null) {
        flc = cluster.takeIf { it.isNotEmpty() }
    } else {
        conditionData.filterSet.cluster?.let {
            flc = it.value
        }
    }
}

private fun UtherCriteria.applyExtraCriteria(conditionData: MNCSearchConditionData): UtherCriteria =
    apply {
        // Each value is stringified by type: Int and Long via toString, Boolean as "1" or "0",
        // String as is.
        conditionData.extraCriteria?.let { extraCriteria ->
            extraCriteria.keySet().forEach { key ->
                when (val value = extraCriteria[key]) {
                    is Int -> set(key, value.toString())
                    is Long -> set(key, value.toString())
                    is Boolean -> set(key, if (value) "1" else "0")
                    is String -> set(key, value)
                    is MNCFieldValue -> {
                        when (value.option) {
                            MNCSetOption.Replace -> set(key, value.value)
                            // Joins with the current value, e.g. existing "a" plus "b" gives
                            // "a,b".
                            MNCSetOption.Merge -> set(key, get(key) + "," + value.value)
                        }
                    }
                    else -> {
                        // Any other value type aborts the whole build.
                        throw IllegalStateException(
                            "Unsupported type of value '${value!!::class.java.simpleName}" +
                                    "' from ${MNCExtraCriteria::class.java.simpleName}"
                        )
                    }
                }
            }
        }
    }

private fun UtherCriteria.applyFilterSet(
    property: MNCAppProperty,
    conditionData: MNCSearchConditionData
) {
    val filterSet = conditionData.filterSet

    // Sort
    var sort = ""
    var order = ""
    var rank = ""
    // Each sort filter overwrites the keys it carries, so for each of sort, order and rank the
    // last filter that supplies it wins.
    filterSet.sorts.forEach { sortFilter ->
        val item = FilterConfigUtils.getSort(sortFilter.id)
        item["sort"]?.let {
            sort = it.value
        }
        item["order"]?.let {
            // A Desc order prefixes "-", so sort "price" descending becomes "-price".
            order = if (it == Order.Desc) "-" else ""
        }
        item["rank"]?.let {
            rank = it.value
        }
    }

    // With no sort value nothing is written, and an order on its own is dropped.
    if (sort.isNotEmpty()) {
        this.sort = "$order$sort"
    }
    if (rank.isNotEmpty()) {
        rw_vespa = rank
    }

    // Only the first PromotionTag custom filter is used, and likewise only the first Event filter
    // below.
    filterSet.customs.find {
        it.customField == MNCUiFilter.CustomField.PromotionTag
    }?.let {
        promotionTag = it.value
    }

    filterSet.customs.find {
        it.customField == MNCUiFilter.CustomField.Event
    }?.let {
        eventType = it.eventType
        eventId = it.eventId
    }

    // refine
    refine = getRefineValues(filterSet).joinToString(separator = ",")

    // minp/maxp
    filterSet.priceRange?.let {
        val min = it.minPrice
        val max = it.maxPrice
        // Non-positive bounds are dropped. A max at or above the dialog's default max is also
        // dropped, e.g. default 100000 with max 100000 sends no maxp.
        minp = min.takeIf { min > 0 }
        maxp = max.takeIf { max > 0 && max < getDefaultMaxPrice(property) }
    }

    // minr/maxr
    filterSet.sellerRatings.firstOrNull()?.let {
        val min = it.minRating
        val max = it.maxRating
        minr = min.takeIf { it > 0 }
        maxr = max.takeIf { it > 0 }
    }

    // Region
    uloc0 = filterSet.locations.joinToString(",") { it.value }
}

private fun UtherCriteria.applyFormat() {
    format = "json"
}

private fun UtherCriteria.applyGname(conditionData: MNCSearchConditionData) {
    conditionData.gname?.let {
        gname = it.takeIf {
            it.isNotEmpty()
        }
    }
}

private fun UtherCriteria.applyGroupId(conditionData: MNCSearchConditionData) {
    conditionData.nddGroupId?.let {
        // A non-empty group id sets qt to "nddid" and an empty one clears it; the id itself is not
        // written here.
        qt = if (it.isNotEmpty()) "nddid" else null
    }
}

private fun UtherCriteria.applyKeyword(conditionData: MNCSearchConditionData) {
    p = conditionData.searchableKeyword
}

private fun UtherCriteria.applyKeywordRefine(conditionData: MNCSearchConditionData) {
    if (conditionData.isKeywordRefineEnabled) {
        // The flag is only ever set to 1 here, never cleared.
        isKeywordRefineEnabled = 1
    }
}

private fun UtherCriteria.applyPagination(conditionData: MNCSearchConditionData) {
    hits = conditionData.limit
    offset = conditionData.offset
}

private fun UtherCriteria.applyProductIds(conditionData: MNCSearchConditionData) {
    // Product ids are joined into one string by StringUtils.getStringWithComma.
    productIds = StringUtils.getStringWithComma(conditionData.productIds)
}

private fun UtherCriteria.applyPromotionId(conditionData: MNCSearchConditionData) {
    conditionData.promotion?.let {
        this.promotionId = it.id
    }
}

private fun UtherCriteria.applySeller(conditionData: MNCSearchConditionData) {
    // A store's product list searches that store's products only.
    conditionData.seller?.takeIf { it.isSas }?.let { storeIds = it.id }
}

private fun UtherCriteria.applySpaceId(conditionData: MNCSearchConditionData) {
    spaceId = conditionData.spaceId
}

/**
 * Reads the upper price bound from the filter dialog's configuration; applyFilterSet omits maxp
 * when the selected max reaches it.
 */
private fun getDefaultMaxPrice(property: MNCAppProperty): Int =
    property.filterManager.dialogInitializer.defaultMaxPrice

/**
 * Builds refine tokens in a fixed order: shipments, payments, types, used conditions, custom
 * Refine fields, sources, biding filters, seller ranks, then one event. Ids with no config entry
 * are skipped by mapNotNull.
 */
private fun getRefineValues(filterSet: MNCUiFilterSet): List<String> {
    val list = mutableListOf<String>()

    list.addAll(
        filterSet.shipments.mapNotNull {
            val shipment = FilterConfigUtils.getShipment(it.id)
            shipment?.value
        }
    )

    list.addAll(
        filterSet.payments.mapNotNull {
            val payment = FilterConfigUtils.getPayment(it.id)
            payment?.value
        }
    )

    list.addAll(
        filterSet.types.mapNotNull {
            val extraFilter = FilterConfigUtils.getExtraFilter(it.id)
            extraFilter?.value
        }
    )

    list.addAll(
        filterSet.usedConditions.mapNotNull {
            val usedCondition = FilterConfigUtils.getUsedConditionFilter(it.id)
            usedCondition?.value
        }
    )

    list.addAll(
        filterSet.customs.mapNotNull {
            if (it.customField == MNCUiFilter.CustomField.Refine) {
                it.value
            } else null
        }
    )

    // Sources are added by raw value, without a config lookup.
    list.addAll(
        filterSet.sources.map {
            it.value
        }
    )

    list.addAll(
        filterSet.bidingFilters.mapNotNull {
            val item = FilterConfigUtils.getBidingFilter(it.id)
            item?.value
        }
    )

    list.addAll(
        filterSet.sellerRanks.mapNotNull {
            val item = FilterConfigUtils.getSellerRankFilter(it.id)
            item?.value
        }
    )

    // Only the first event-tagging filter is sent.
    filterSet.events.firstOrNull {
        it.isEventTagging()
    }?.let {
        list.add(it.value)
    }

    return list
}
