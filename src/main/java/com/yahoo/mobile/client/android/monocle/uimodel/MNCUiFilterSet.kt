package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils

/**
 * Joins every selected filter into one comma-separated string, in this fixed group order. Most
 * entries read "title-value". For example, types [x] and sorts [y] give "<Type title>-x,<Sort
 * title>-y". With nothing selected the result is "".
 */
fun MNCUiFilterSet.stringFilters(): String {
    val stringBuilder = StringBuilder()
    // Empty groups are skipped, so getTitle is not called for them.
    types.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Type)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    usedConditions.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.UsedCondition)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sources.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Source)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sorts.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Sort)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    priceRange?.let { filter ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.PriceRange)
        val minPrice = filter.minPrice
        val maxPrice = filter.maxPrice
        // The price range is a single entry holding both bounds: "title-min-max".
        stringBuilder.append(title).append("-").append(minPrice).append("-").append(maxPrice).append(",")
    }
    events.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Event)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    bidingFilters.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Biding)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    payments.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Payment)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    shipments.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Shipment)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    locations.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Location)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sellerRanks.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.SellerRank)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sellerRatings.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.SellerRating)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    // The cluster and attribute values are written without a title prefix, unlike the other
    // groups.
    cluster?.let {
        stringBuilder.append(it.value).append(",")
    }
    attributes.takeIf { it.isNotEmpty() }?.let { filters ->
        filters.forEach {
            stringBuilder.append(it.value).append(",")
        }
    }
    customs.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Custom)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    // Every entry ends with a comma, so cutting at the last comma drops only the trailing one.
    // When nothing was appended there is no comma, and the empty string is returned unchanged.
    return stringBuilder.toString().substringBeforeLast(",")
}

/**
 * Same format as the full version, limited to one group. Types that are not handled, such as None,
 * give "".
 */
fun MNCUiFilterSet.stringFilters(filterType: MNCUiFilter.Type): String {
    val stringBuilder = StringBuilder()
    // The title is looked up even for types that never use it.
    val title = FilterConfigUtils.getTitle(filterType)
    when (filterType) {
        MNCUiFilter.Type.Type -> {
            types.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Source -> {
            sources.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Sort -> {
            sorts.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.PriceRange -> {
            priceRange?.let {
                val minPrice = it.minPrice
                val maxPrice = it.maxPrice
                stringBuilder.append(title).append("-").append(minPrice).append("-").append(maxPrice).append(",")
            }
        }
        // Event filters are never written by this overload, so the result is always "".
        MNCUiFilter.Type.Event -> { }
        MNCUiFilter.Type.Biding -> {
            bidingFilters.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Payment -> {
            payments.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Shipment -> {
            shipments.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Location -> {
            locations.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.SellerRank -> {
            sellerRanks.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.SellerRating -> {
            sellerRatings.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.UsedCondition -> {
            usedConditions.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Cluster -> {
            cluster?.let {
                stringBuilder.append(it.value).append(",")
            }
        }
        MNCUiFilter.Type.Attribute -> {
            // Attribute values carry no title prefix, matching the full version.
            attributes.forEach { stringBuilder.append(it.value).append(",") }
        }
        MNCUiFilter.Type.Custom -> {
            // Custom values are written without a title here, while the full version prefixes them
            // with the Custom title. The two functions give different text for the same customs.
            customs.forEach { stringBuilder.append(it.value).append(",") }
        }
        // Skip the rest
        else -> { }
    }
    // Drops the trailing comma. An empty builder yields "".
    return stringBuilder.toString().substringBeforeLast(",")
}
