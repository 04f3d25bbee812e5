/*
 * Builds a list-row model of daily shop items from data-model items, keeping only the entries that
 * have both a title and a link. It also supplies the id, layout and change payload used for
 * diffing.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShopDailyItem
import kotlin.jvm.JvmStatic

class ShopDailyUiModel(var isVisible: Boolean, val items: List<ShopDailyItemUiModel>) : DiffAbleUiModel {

    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    override val id: String
        get() = this.javaClass.name
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_shop_daily

    companion object {
        @JvmStatic
        fun fromDataModel(itemsFromDataModel: List<ShopDailyItem>?): ShopDailyUiModel? {
            val dataModelItems = itemsFromDataModel.orEmpty()
            val items = dataModelItems.mapNotNull { item ->
                val title = item.title
                val dailySpecialUrl = item.link
                if (title != null && dailySpecialUrl != null) {
                    ShopDailyItemUiModel(title, dailySpecialUrl)
                } else null
            }
            // A null list, an empty list, or a list with no item carrying both a title and a link
            // gives null rather than an empty model. Visibility always starts false.
            return if (items.isNotEmpty()) ShopDailyUiModel(false, items) else null
        }
    }
}
