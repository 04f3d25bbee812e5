/*
 * Supplies the sort choices for the price comparison filter bar as parallel lists of view ids,
 * display strings and tracking values, where one index across the lists describes one option.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R

/**
 * Sort options shown in the price comparison filter bar
 */
object FilterBarConfig {
    // For Sort Page
    val leftSortIds: List<Int>
        get() = listOf(
            R.id.ymnc_filter_sort_relevant
        )

    /**
     * Labels are looked up through the given context on each call, and their order must match
     * leftSortIds.
     */
    fun getLeftSortStrings(context: Context): List<String> {
        return listOf(
            context.getString(R.string.ymnc_filter_sort_relevant_v2)
        )
    }

    val leftSortI13nValue: List<String>
        get() = listOf(
            "rel"
        )

    val priceSortIds: List<Int>
        get() = listOf(
            R.id.ymnc_filter_sort_price_asc,
            R.id.ymnc_filter_sort_price_desc
        )

    /**
     * Ascending comes before descending here, matching the order of priceSortIds.
     */
    fun getPriceSortStrings(context: Context): List<String> {
        return listOf(
            context.getString(R.string.ymnc_filter_sort_price),
            context.getString(R.string.ymnc_filter_sort_price_desc)
        )
    }

}
