/*
 * Copies a CoBrandedCardBrand data model, field for field, into a diffable UI model for one brand
 * row. Every instance uses the class name as its id, and change payloads come from
 * ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoBrandedCardBrand

internal class CoBrandedCardBrandUiModel(
    @JvmField val brandImg: String,
    @JvmField val brandPromoText: String,
    @JvmField val brandUrl: String
) : DiffAbleUiModel {

    override val id: String = this.javaClass.name
    override val viewType = R.layout.shp_listitem_deals_cobranded_card_brand

    companion object {
        @JvmStatic
        fun fromDataModel(brand: CoBrandedCardBrand): CoBrandedCardBrandUiModel {
            // Values are copied as given with no checks; the brand-list builder is where brands
            // without an image or URL get dropped.
            return CoBrandedCardBrandUiModel(
                brand.brandImg,
                brand.brandPromoText,
                brand.brandUrl
            )
        }
    }

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
