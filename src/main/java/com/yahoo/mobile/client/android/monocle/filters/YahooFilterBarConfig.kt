/*
 * Configures the Yahoo filter bar with sorts that never depend on the search conditions. It offers
 * a single relevance sort on the left and current-price ascending and descending sorts. It has no
 * right-side sorts, and the category selector is always shown.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

object YahooFilterBarConfig: DefaultFilterBarConfig() {

    override fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf(R.id.ymnc_filter_sort_relevant)
    }

    override fun getLeftSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        return arrayOf(context.getString(R.string.ymnc_filter_sort_relevant))
    }

    /**
     * Uses the current-price ids, paired by index with the two price labels from
     * getPriceSortStrings.
     */
    override fun getPriceSortIds(): Array<Int> {
        return arrayOf(R.id.ymnc_filter_sort_current_price_asc,
                R.id.ymnc_filter_sort_current_price_desc)
    }

    override fun getPriceSortStrings(context: Context): Array<String> {
        return arrayOf(context.getString(R.string.ymnc_filter_sort_price),
                context.getString(R.string.ymnc_filter_sort_price_desc))
    }

    override fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        // An empty array leaves the right group with no options. The strings method also returns
        // an empty array, so both lengths stay at zero.
        return arrayOf()
    }

    override fun getRightSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        return arrayOf()
    }

    override fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean {
        return true
    }
}
