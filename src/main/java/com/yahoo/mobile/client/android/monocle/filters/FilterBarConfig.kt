/*
 * Declares the sort options and the category-selector switch that a filter bar reads, each list
 * offered both as resource ids and as display strings. Being sealed, it can be subclassed only
 * within its own package and module, as DefaultFilterBarConfig is.
 */
package com.yahoo.mobile.client.android.monocle.filters

import android.content.Context
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

sealed class FilterBarConfig {
    abstract fun getLeftSortIds(conditionData: MNCSearchConditionData): Array<Int>
    abstract fun getLeftSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String>
    abstract fun getMerchantSortIds(): Array<Int>
    abstract fun getMerchantSortStrings(context: Context): Array<String>
    abstract fun getPriceSortIds(): Array<Int>
    abstract fun getPriceSortStrings(context: Context): Array<String>
    abstract fun getRightSortIds(conditionData: MNCSearchConditionData): Array<Int>
    abstract fun getRightSortStrings(conditionData: MNCSearchConditionData, context: Context): Array<String>
    abstract fun getDefaultMerchantSortId(): Int
    abstract fun shouldShowCategorySelector(conditionData: MNCSearchConditionData): Boolean
}
