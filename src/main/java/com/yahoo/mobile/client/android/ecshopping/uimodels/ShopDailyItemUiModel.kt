package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * One shop-daily entry: the button text and the deep link it opens.
 */
class ShopDailyItemUiModel(
    val title: String,
    val link: String,
) : UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_shop_daily_item
}
