/*
 * Builds the shop-daily section from data-layer items, keeping only complete entries. A null
 * result means there is nothing to show. The model starts hidden, and isVisible is a var so it can
 * be switched later.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpShopDailyItem

class ShpShopDailyUiModel(
    var isVisible: Boolean,
    val items: List<ShpShopDailyItemUiModel>,
) : ShpDiffAbleUiModel {
    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    override val id: String
        get() = ShpShopDailyUiModel::class.java.name

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_shop_daily

    companion object {
        /**
         * With three items where one lacks a link, the result holds two entries. A null list, or
         * one with no complete items, gives null.
         */
        fun fromDataModel(shopDailyList: List<ShpShopDailyItem>?): ShpShopDailyUiModel? {
            val list = mutableListOf<ShpShopDailyItemUiModel>()

            shopDailyList?.forEach { item ->
                val title = item.title
                // Copying these into locals lets the null check smart-cast them to non-null for
                // the constructor.
                val link = item.link
                if (title != null && link != null) {
                    list.add(ShpShopDailyItemUiModel(title = title, link = link))
                }
            }

            return if (list.isEmpty()) {
                null
            } else {
                ShpShopDailyUiModel(
                    isVisible = false,
                    items = list,
                )
            }
        }
    }
}
