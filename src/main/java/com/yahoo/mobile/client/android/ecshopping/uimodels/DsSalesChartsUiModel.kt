/*
 * Section model holding sales chart items and a title string resource that defaults to
 * shp_sales_charts. Its id is the class name, and change payloads come from
 * ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.jvm.JvmField

class DsSalesChartsUiModel(
    @JvmField val salesChartsItemUiModels: List<DsSalesChartsItemUiModel>,
    @JvmField @StringRes val titleStringRes: Int = R.string.shp_sales_charts
) : DiffAbleUiModel {
    override val id: String = javaClass.name
    override val viewType: Int = R.layout.shp_listitem_deals_sales_charts

    override fun getChangePayload(model: DiffAbleUiModel): Any? =
        ChangePayloadCalculator.calculate(this, model)
}
