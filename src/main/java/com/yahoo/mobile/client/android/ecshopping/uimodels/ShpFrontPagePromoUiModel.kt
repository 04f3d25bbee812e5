/*
 * Wraps a shared front-page promo model as a diffable list row, using the promo's layout as its
 * view type and the class name as an id shared by every instance.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromo
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoUiModel

data class ShpFrontPagePromoUiModel(
    val data: ECSuperFrontPagePromoUiModel
) : ShpDiffAbleUiModel {
    override val id: String = ShpFrontPagePromoUiModel::class.java.name
    override val viewType: Int = R.layout.ecsuper_item_front_page_promo

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.fromModel(this, model)
    }

    companion object {
        /**
         * Returns null whenever the shared model's converter yields null, so callers must handle a
         * missing promo row; otherwise it wraps the converted model.
         */
        fun fromDataModel(frontPagePromo: ECSuperFrontPagePromo?): ShpFrontPagePromoUiModel? {
            return ECSuperFrontPagePromoUiModel.fromDataModel(frontPagePromo)?.let {
                ShpFrontPagePromoUiModel(
                    data = it
                )
            }
        }
    }
}
