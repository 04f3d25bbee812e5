/*
 * Maps one co-branded card brand to a row model and copies its image, promo text and URL
 * unchanged. The id is the class name, so any two instances count as the same item and are
 * compared through change payloads.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoBrandedCardBrand

class ShpCoBrandedCardBrandUiModel(
    val brandImg: String,
    val brandPromoText: String,
    val brandUrl: String
) : ShpDiffAbleUiModel {
    override val id: String
        get() = ShpCoBrandedCardBrandUiModel::class.java.name

    /**
     * The view type is stored once at construction and is not computed on each access.
     */
    override val viewType: Int = R.layout.shp_listitem_deals_cobranded_card_brand

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    companion object {
        fun fromDataModel(brand: ShpCoBrandedCardBrand): ShpCoBrandedCardBrandUiModel {
            return ShpCoBrandedCardBrandUiModel(
                brandImg = brand.brandImg,
                brandPromoText = brand.brandPromoText,
                brandUrl = brand.brandUrl
            )
        }
    }
}
