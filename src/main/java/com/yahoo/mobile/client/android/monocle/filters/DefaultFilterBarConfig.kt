/*
 * Gives every FilterBarConfig method an inert answer, so a subclass such as AuctionFilterBarConfig
 * overrides only the lists it offers. Each sort list here is empty and the category selector is
 * shown.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

open class DefaultFilterBarConfig : FilterBarConfig() {
    override fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf()
    }

    override fun getLeftSortStrings(
        conditionData: MNCSearchConditionData,
        context: Context
    ): Array<String> {
        return arrayOf()
    }

    override fun getMerchantSortIds(): Array<Int> {
        return arrayOf()
    }

    override fun getMerchantSortStrings(context: Context): Array<String> {
        return arrayOf()
    }

    override fun getPriceSortIds(): Array<Int> {
        return arrayOf()
    }

    override fun getPriceSortStrings(context: Context): Array<String> {
        return arrayOf()
    }

    override fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf()
    }

    override fun getRightSortStrings(
        conditionData: MNCSearchConditionData,
        context: Context
    ): Array<String> {
        return arrayOf()
    }

    /**
     * This id is returned even though this class's merchant list is empty; AuctionFilterBarConfig
     * replaces it with the first id of its own merchant list.
     */
    override fun getDefaultMerchantSortId(): Int {
        return R.id.ymnc_filter_sort_merchant_product_count_desc
    }

    /**
     * Always true, whatever conditionData holds.
     */
    override fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean {
        return true
    }
}
