/*
 * Header row for the daily deals list that carries no data. Its id is the class name, so every
 * instance reports the same id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class DailyDealsHeaderUiModel : DiffAbleUiModel {

    override val viewType: Int = R.layout.shp_listitem_deals_category_header

    override val id: String = DailyDealsHeaderUiModel::class.java.name

    override fun getChangePayload(item: DiffAbleUiModel) = ChangePayloadCalculator.calculate(
            this, item
    )
}
