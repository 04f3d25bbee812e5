/*
 * Flash-sale list row whose id is the class name, so all instances share one id; its activity list
 * starts empty and is filled after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpFlashSaleNowUiModel : ShpDiffAbleUiModel {

    override val id: String = ShpFlashSaleNowUiModel::class.java.name
    override val viewType: Int = R.layout.shp_listitem_deals_flash_sale_now

    val flashSaleItemUiModels: MutableList<ShpFlashSaleNowActivityUiModel> = ArrayList()

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.fromModel(this, model)
    }
}
