/*
 * Second row that reuses an existing front-page promo model; its view type is a view id rather
 * than a layout, and its class-name id is shared by every instance.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpFrontPagePromoBottomPartUiModel(
    val originalUiModel: ShpFrontPagePromoUiModel
) : ShpDiffAbleUiModel {
    override val id: String = ShpFrontPagePromoBottomPartUiModel::class.java.name
    override val viewType: Int = R.id.shp_frontpagePromo_c_d

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.fromModel(this, model)
    }
}
