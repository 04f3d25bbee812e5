/*
 * Configures the Sas filter bar's sort buttons and category selector from the search conditions.
 * The left, price and right groups each return an id array and a matching string array, paired by
 * index. The left group checks the keyword in both its id and string methods, so ids and labels
 * change together.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

object SasFilterBarConfig: DefaultFilterBarConfig() {

    /**
     * Without a keyword the first left sort is composite; with a keyword it is relevance. Publish
     * date is always the second entry, so two ids are returned either way.
     */
    override fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return if(conditionData.keyword.isNullOrEmpty()) {
            arrayOf(R.id.ymnc_filter_sort_composite,
                    R.id.ymnc_filter_sort_publish_desc)
        } else {
            arrayOf(R.id.ymnc_filter_sort_relevant,
                    R.id.ymnc_filter_sort_publish_desc)
        }
    }

    override fun getLeftSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        // Mirrors the keyword check in getLeftSortIds so each label sits at the same index as its
        // id.
        return if(conditionData.keyword.isNullOrEmpty()) {
            arrayOf(context.getString(R.string.ymnc_filter_sort_composite),
                    context.getString(R.string.ymnc_filter_sort_publish_desc))
        } else {
            arrayOf(context.getString(R.string.ymnc_filter_sort_relevant_v2),
                    context.getString(R.string.ymnc_filter_sort_publish_desc))
        }
    }

    /**
     * Ascending price comes first and descending second, matching the order of
     * getPriceSortStrings.
     */
    override fun getPriceSortIds(): Array<Int> {
        return arrayOf(R.id.ymnc_filter_sort_price_asc,
                R.id.ymnc_filter_sort_price_desc)
    }

    override fun getPriceSortStrings(context: Context): Array<String> {
        return arrayOf(context.getString(R.string.ymnc_filter_sort_price),
                context.getString(R.string.ymnc_filter_sort_price_desc))
    }

    /**
     * Store or seller searches use the sales-volume id and all others use the sales id. Each case
     * returns exactly one id.
     */
    override fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return if(conditionData.isInStoreOrSeller) {
            arrayOf(R.id.ymnc_filter_sort_sales_volume)
        } else {
            arrayOf(R.id.ymnc_filter_sort_sales)
        }
    }

    /**
     * Returns one label whichever right id is chosen, so the arrays stay at length one.
     */
    override fun getRightSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        return arrayOf(context.getString(R.string.ymnc_filter_sort_sales_v2))
    }

    /**
     * Shown for store or seller searches, for category or cluster searches without a keyword, and
     * for campaign searches. For example, a category search with a keyword and no campaign hides
     * it.
     */
    override fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean {
        return conditionData.isInStoreOrSeller
                || (conditionData.isInCategoryOrCluster && !conditionData.hasKeyword)
                || conditionData.hasCampaign
    }
}
