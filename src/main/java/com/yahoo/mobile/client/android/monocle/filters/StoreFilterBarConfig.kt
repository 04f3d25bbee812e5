/*
 * Supplies the store filter bar's sort choices as ids getters and matching strings getters for the
 * left, merchant, price and right groups. In each group the ids and labels line up by position, so
 * edits to one array need the same edit in its partner. None of the getters reads the condition
 * data it is given, so the choices never change with the search, and the category selector is
 * always shown.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

object StoreFilterBarConfig : DefaultFilterBarConfig() {


    override fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf(
                R.id.ymnc_filter_sort_relevant,
                R.id.ymnc_filter_sort_product_rating_count,
                R.id.ymnc_filter_sort_product_rating,
                R.id.ymnc_filter_sort_publish_desc
        )
    }

    /**
     * Four labels, matching the four left ids by position: the relevance id takes the _v2
     * relevance string.
     */
    override fun getLeftSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        return arrayOf(
                context.getString(R.string.ymnc_filter_sort_relevant_v2),
                context.getString(R.string.ymnc_filter_sort_product_rating_count),
                context.getString(R.string.ymnc_filter_sort_product_rating),
                context.getString(R.string.ymnc_filter_sort_publish_desc)
        )
    }

    override fun getMerchantSortIds(): Array<Int> {
        return arrayOf(
                R.id.ymnc_filter_sort_merchant_rating_average_desc,
                R.id.ymnc_filter_sort_merchant_item_count_desc,
                R.id.ymnc_filter_sort_merchant_rating_count_desc
        )
    }

    /**
     * Ids are descending by rating average, item count and rating count, and these labels follow
     * that order.
     */
    override fun getMerchantSortStrings(context: Context): Array<String> {
        return arrayOf(
                context.getString(R.string.ymnc_filter_sort_rating_average_desc),
                context.getString(R.string.ymnc_filter_sort_product_count_desc),
                context.getString(R.string.ymnc_filter_sort_rating_count_desc)
        )
    }

    override fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean {
        return true
    }

    /**
     * The ascending price id gets the plain price label, and descending gets the desc label.
     */
    override fun getPriceSortStrings(context: Context): Array<String> {
        return arrayOf(
                context.getString(R.string.ymnc_filter_sort_price),
                context.getString(R.string.ymnc_filter_sort_price_desc)
        )
    }

    /**
     * Same id as the first merchant sort id, so the default is rating average descending.
     */
    override fun getDefaultMerchantSortId(): Int {
        return R.id.ymnc_filter_sort_merchant_rating_average_desc
    }

    override fun getPriceSortIds(): Array<Int> {
        return arrayOf(
                R.id.ymnc_filter_sort_price_asc,
                R.id.ymnc_filter_sort_price_desc
        )
    }

    /**
     * Popularity is the only right-side sort. It is also the default sort StoreDialogInitializer
     * picks when there is no keyword.
     */
    override fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int> {
        return arrayOf(
                R.id.ymnc_filter_sort_popularity_sc
        )
    }

    override fun getRightSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String> {
        return arrayOf(
                context.getString(R.string.ymnc_filter_sort_popularity_sc)
        )
    }

}
