/*
 * Wraps the chart's category models for one list row, with a title string resource that defaults
 * to the for-you title.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDsSalesChartsUiModel(
    val salesChartsItemUiModels: List<ShpDsSalesChartsItemUiModel>,
    @StringRes val titleStringRes: Int = R.string.shp_sales_charts_for_you

) : ShpDiffAbleUiModel {
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_sales_charts

    /**
     * Every instance shares its class name as id, so any two compare as the same item.
     */
    override val id: String
        get() = ShpDsSalesChartsUiModel::class.java.name
}
