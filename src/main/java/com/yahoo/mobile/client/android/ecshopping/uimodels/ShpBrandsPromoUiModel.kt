/*
 * Assembles the brand promotion section from a ShpDsPromoBrandList into one mixed list: an
 * optional main store tile first, then one tile per store. fromDataModel returns null rather than
 * an empty model when the source is absent or reports itself unavailable, so callers can skip the
 * row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsPromoBrandList

class ShpBrandsPromoUiModel : ShpDiffAbleUiModel {
    override val id: String = "BrandsPromoUiModel"

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_brands_promotion

    val brandPromoItemUiModels: MutableList<ShpUiModel<Any>> = mutableListOf()

    var brandMore: String? = null

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    companion object {
        fun fromDataModel(
            brandsPromo: ShpDsPromoBrandList?
        ): ShpBrandsPromoUiModel? {
            if (brandsPromo == null || !brandsPromo.isAvailable()) return null

            val uiModel = ShpBrandsPromoUiModel()

            // An empty more link is treated as absent, which leaves brandMore null.
            brandsPromo.moreLink?.takeIf { it.isNotEmpty() }?.let {
                uiModel.brandMore = it
            }

            brandsPromo.mainStore?.let {
                if (!it.mainImage.isNullOrEmpty()) {
                    // Added only when the main image is present. Unlike isAvailable, this check
                    // does not look at storeId.
                    uiModel.brandPromoItemUiModels.add(ShpBrandPromoMainUiModel.fromDataModel(it))
                }
            }

            brandsPromo.stores.orEmpty().forEachIndexed { i, brandPromoItem ->
                uiModel.brandPromoItemUiModels.add(
                    ShpBrandPromoItemUiModel.fromDataModel(brandPromoItem).apply {
                        // Positions start at 1 whether or not a main tile was added. For example,
                        // three stores get 1, 2 and 3.
                        position = i + 1
                    }
                )
            }

            return uiModel
        }
    }
}
