/*
 * Holds the sales-chart see-more entry: preview image URLs, category models and a position, diffed
 * under a fixed class-name id with change payloads delegated to ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDsSalesChartSeeMoreUiModel(
    val images: List<String>,
    val categories: List<ShpSalesChartsCategoriesUIModel>,
    val position: Int
) : ShpDiffAbleUiModel {
    override val viewType get() =
        R.id.shp_sales_charts_see_more

    override val id get() = ShpDsSalesChartSeeMoreUiModel::class.java.name

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }
}
