/*
 * Wraps the whole list of sales-chart items as a single list row, drawn with the sales-charts
 * layout.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class SalesChartItemsUiModel(
    val items : List<SalesChartItemUiModel> = emptyList()
) : DiffAbleUiModel {

    /**
     * Because the id is the class name, every instance shares it, so the id alone cannot tell two
     * chart rows apart.
     */
    override val id: String
        get() = this::class.java.name
    override val viewType: Int
        get() = R.layout.shp_listitem_sales_charts

    /**
     * False for the default empty list.
     */
    fun isValid() = !items.isNullOrEmpty()

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
