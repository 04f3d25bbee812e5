package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Wraps the sales chart items as one list row. Its id is the class name, so every instance diffs
 * as the same row.
 */
data class ShpSalesChartItemsUiModel(
    val items: List<ShpSalesChartItemUiModel> = listOf()
) : ShpDiffAbleUiModel {

    override val id: String = ShpSalesChartItemsUiModel::class.java.name
    override val viewType = R.layout.shp_listitem_sales_charts

    /**
     * False for an empty list, which is also the default.
     */
    fun isValid(): Boolean {
        return !items.isNullOrEmpty()
    }
}
