/*
 * Builds the single brand-promotion list row from a PromoBrands data model. fromDataModel gathers
 * an optional main-store entry and one entry per store into a mutable list, and keeps an optional
 * "more" link. The row is diffed through ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrands

class BrandsPromoUiModel : DiffAbleUiModel {

    /**
     * Fixed string, so every instance reports the same id.
     */
    override val id: String
        get() = "BrandsPromoUiModel"

    val brandPromoItemUiModels = mutableListOf<UIModel<Any>>()
    var brandMore: String? = null

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_brands_promotion

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    companion object {
        fun fromDataModel(promoBrands: PromoBrands?): BrandsPromoUiModel? {
            // Returns null both when promoBrands is null and when isAvailable() is not true; after
            // this check promoBrands is non-null.
            if(promoBrands?.isAvailable() != true) return null

            val brandsPromoUiModel = BrandsPromoUiModel()
            val moreLink = promoBrands.moreLink
            // brandMore stays null when moreLink is null or empty.
            if (!moreLink.isNullOrEmpty()) {
                brandsPromoUiModel.brandMore = moreLink
            }

            // The main store, when kept, always sits first in the list; it is skipped if mainImage
            // is null or empty.
            promoBrands.mainStore?.let {
                if(!it.mainImage.isNullOrEmpty()) {
                    brandsPromoUiModel.brandPromoItemUiModels.add(BrandPromoMainUiModel.fromDataModel(it))
                }
            }

            promoBrands.stores?.let {
                for (brand in it) {
                    brandsPromoUiModel.brandPromoItemUiModels.add(BrandPromoItemUiModel.fromDataModel(brand))
                }
            }
            return brandsPromoUiModel
        }
    }
}
