/*
 * A carousel row wrapping a list of banner items, diffed through ChangePayloadCalculator and
 * sharing the class name as its id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class BannersUiModel : DiffAbleUiModel {
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_banner_carousel

    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    var bannerUiModels: List<BannerPromotionItemUiModel>? = null

    /**
     * Returns false while bannerUiModels is still unassigned (null) or holds no items.
     */
    fun isValid(): Boolean {
        return !bannerUiModels.isNullOrEmpty()
    }
}
