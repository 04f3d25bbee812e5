/*
 * Section row holding the now activities; its id is the class name, so every instance shares one
 * id for diffing.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import kotlin.jvm.JvmField

class FlashSaleNowUiModel : DiffAbleUiModel {
    override val id: String = javaClass.name
    override val viewType: Int = R.layout.shp_listitem_deals_flash_sale_now

    @JvmField val flashSaleItemUiModels: MutableList<FlashSaleNowActivityUiModel> = mutableListOf()
}
