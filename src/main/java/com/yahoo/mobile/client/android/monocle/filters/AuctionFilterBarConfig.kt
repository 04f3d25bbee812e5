/*
 * Supplies the auction search filter bar with its sort options, each list given twice, as resource
 * ids and as display strings. The two methods for each list keep the same cases, order and
 * removals, so index i of one array matches index i of the other. The left list is picked from
 * three cases by conditionData, then loses the relevant option when the search is inside a store
 * or seller or has a category. The merchant, price and right lists are fixed, and anything not
 * overridden here comes from DefaultFilterBarConfig.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.hasUserGpsLocation
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterByMetroExpress

object AuctionFilterBarConfig : DefaultFilterBarConfig() {

    override fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        // Metro-express with a GPS location is checked first, so a search that also has the
        // biddable type gets this branch and no bid count option; distance leads the list only
        // here.
        val sortIds = if (conditionData.isFilterByMetroExpress && conditionData.hasUserGpsLocation) {
            arrayOf(
                R.id.ymnc_filter_sort_distance_asc,
                R.id.ymnc_filter_sort_relevant,
                R.id.ymnc_filter_sort_publish_desc,
                R.id.ymnc_filter_sort_product_ranking,
                R.id.ymnc_filter_sort_end_time
            )
        } else if (conditionData.filterSet.hasType(R.id.ymnc_filter_type_biddable)) {
            arrayOf(
                R.id.ymnc_filter_sort_relevant,
                R.id.ymnc_filter_sort_publish_desc,
                R.id.ymnc_filter_sort_product_ranking,
                R.id.ymnc_filter_sort_end_time,
                R.id.ymnc_filter_sort_bid_count_desc
            )
        } else {
            arrayOf(
                R.id.ymnc_filter_sort_relevant,
                R.id.ymnc_filter_sort_publish_desc,
                R.id.ymnc_filter_sort_product_ranking,
                R.id.ymnc_filter_sort_end_time
            )
        }

        // Removes relevant by value from whichever list was picked and keeps the rest in order.
        // Example: a biddable search with a category gives publish, ranking, end time and bid
        // count, four entries instead of five.
        return if (conditionData.isInStoreOrSeller || conditionData.hasCategory) {
            sortIds.toMutableList().also {
                it.remove(R.id.ymnc_filter_sort_relevant)
            }.toTypedArray()
        } else {
            sortIds
        }
    }

    override fun getLeftSortStrings(
        conditionData: MNCSearchConditionData,
        context: Context
    ): Array<String> {
        // Mirrors the branches of getLeftSortIds in the same order; if they differ, labels sit
        // next to the wrong ids.
        val sortStrings = if (conditionData.isFilterByMetroExpress && conditionData.hasUserGpsLocation) {
            arrayOf(
                context.getString(R.string.ymnc_filter_sort_distance_asc),
                context.getString(R.string.ymnc_filter_sort_relevant_v2),
                context.getString(R.string.ymnc_filter_sort_publish_desc),
                context.getString(R.string.ymnc_filter_sort_ranking),
                context.getString(R.string.ymnc_filter_sort_end_time)
            )
        } else if (conditionData.filterSet.hasType(R.id.ymnc_filter_type_biddable)) {
            arrayOf(
                context.getString(R.string.ymnc_filter_sort_relevant_v2),
                context.getString(R.string.ymnc_filter_sort_publish_desc),
                context.getString(R.string.ymnc_filter_sort_ranking),
                context.getString(R.string.ymnc_filter_sort_end_time),
                context.getString(R.string.ymnc_filter_sort_bid_count_desc)
            )
        } else {
            arrayOf(
                context.getString(R.string.ymnc_filter_sort_relevant_v2),
                context.getString(R.string.ymnc_filter_sort_publish_desc),
                context.getString(R.string.ymnc_filter_sort_ranking),
                context.getString(R.string.ymnc_filter_sort_end_time)
            )
        }

        return if (conditionData.isInStoreOrSeller || conditionData.hasCategory) {
            sortStrings.toMutableList().also {
                // Drops the entry whose text equals the relevant label, matching the id removal in
                // getLeftSortIds.
                it.remove(context.getString(R.string.ymnc_filter_sort_relevant_v2))
            }.toTypedArray()
        } else {
            sortStrings
        }
    }

    /**
     * Fixed order; its first entry is the value getDefaultMerchantSortId returns.
     */
    override fun getMerchantSortIds(): Array<Int> {
        return arrayOf(
            R.id.ymnc_filter_sort_merchant_rating_desc,
            R.id.ymnc_filter_sort_merchant_product_count_desc,
            R.id.ymnc_filter_sort_merchant_like_count_desc
        )
    }

    override fun getMerchantSortStrings(context: Context): Array<String> {
        return arrayOf(
            context.getString(R.string.ymnc_filter_sort_rating_count_desc2),
            context.getString(R.string.ymnc_filter_sort_product_count_desc),
            context.getString(R.string.ymnc_filter_sort_like_count_desc)
        )
    }

    override fun getPriceSortIds(): Array<Int> {
        return arrayOf(
            R.id.ymnc_filter_sort_current_price_asc,
            R.id.ymnc_filter_sort_current_price_desc
        )
    }

    /**
     * Labels line up with getPriceSortIds: ascending current price, then descending.
     */
    override fun getPriceSortStrings(context: Context): Array<String> {
        return arrayOf(
            context.getString(R.string.ymnc_filter_sort_price),
            context.getString(R.string.ymnc_filter_sort_price_desc)
        )
    }

    /**
     * conditionData is not read; popularity is always the only right-side option.
     */
    override fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf(
            R.id.ymnc_filter_sort_popularity
        )
    }

    override fun getRightSortStrings(
        conditionData: MNCSearchConditionData,
        context: Context
    ): Array<String> {
        return arrayOf(
            context.getString(R.string.ymnc_filter_sort_popularity_sc)
        )
    }

    /**
     * Overrides the parent default of merchant product count, so the preselected merchant sort is
     * rating.
     */
    override fun getDefaultMerchantSortId(): Int {
        return R.id.ymnc_filter_sort_merchant_rating_desc
    }

    override fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean {
        return true
    }
}
