/*
 * Builds the co-branded card section from nullable data. It copies the titles and the more-brands
 * link, turns each brand into a ShpCoBrandedCardBrandUiModel, uses the class name as its id and
 * gets change payloads from ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoBrandedCardBrands

class ShpCoBrandedCardBrandsUiModel(
    val mainTitle: String,
    val subTitle: String,
    val moreBrandUrl: String,
    val brands: List<ShpCoBrandedCardBrandUiModel>
) : ShpDiffAbleUiModel {
    override val id: String
        get() = ShpCoBrandedCardBrandsUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_deals_cobranded_card_brands

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    companion object {
        fun fromDataModel(coBrandedCardBrands: ShpCoBrandedCardBrands?): ShpCoBrandedCardBrandsUiModel? {
            // Missing data gives no section, so callers must handle a null model.
            if (coBrandedCardBrands == null) return null
            return coBrandedCardBrands.let {
                // Brands with an empty image or an empty URL are dropped before mapping. From
                // three brands where one has an empty URL, the section lists two, and if every
                // brand is dropped the section gets an empty list.
                ShpCoBrandedCardBrandsUiModel(
                    mainTitle = it.mainTitle,
                    subTitle = it.subTitle,
                    moreBrandUrl = it.moreBrandUrl,
                    brands = it.brands.filter { brand ->
                        brand.brandImg.isNotEmpty() && brand.brandUrl.isNotEmpty()
                    }.map { brand -> ShpCoBrandedCardBrandUiModel.fromDataModel(brand) }
                )
            }
        }
    }
}
