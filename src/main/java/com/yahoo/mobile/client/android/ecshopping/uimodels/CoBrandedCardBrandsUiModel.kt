/*
 * Builds the co-branded card brands section. A null data model gives null. Otherwise, brands
 * missing an image or link are dropped, and the remaining brands become CoBrandedCardBrandUiModel
 * rows under the section's titles and more-brands link.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoBrandedCardBrands

internal class CoBrandedCardBrandsUiModel(
    @JvmField val mainTitle: String,
    @JvmField val subTitle: String,
    @JvmField val moreBrandUrl: String,
    @JvmField val brands: List<CoBrandedCardBrandUiModel>
) : DiffAbleUiModel {

    override val id: String = this.javaClass.name
    override val viewType = R.layout.shp_listitem_deals_cobranded_card_brands

    companion object {
        @JvmStatic
        fun fromDataModel(dataModel: CoBrandedCardBrands?): CoBrandedCardBrandsUiModel? {
            if (dataModel == null) {
                return null
            }
            // A brand is kept only if both brandImg and brandUrl are non-empty. For example, a
            // brand with an image but an empty URL is dropped, while an empty brandPromoText is
            // allowed. If no brand is left, the section is still returned with an empty list.
            val brands = dataModel.brands.filter {
                // if brand information is empty, hide it
                (it.brandImg.isEmpty() == false) && (it.brandUrl.isEmpty() == false)
            }
            return CoBrandedCardBrandsUiModel(
                dataModel.mainTitle,
                dataModel.subTitle,
                dataModel.moreBrandUrl,
                brands.map {
                    CoBrandedCardBrandUiModel.fromDataModel(it)
                }
            )
        }
    }

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
