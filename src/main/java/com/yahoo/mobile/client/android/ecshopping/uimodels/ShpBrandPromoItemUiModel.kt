/*
 * Maps an optional ShpDsPromoBrand to one brand store tile holding its banner image and store id.
 * A null source leaves the empty defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsPromoBrand

class ShpBrandPromoItemUiModel : ShpUiModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_esstore_listitem_brand_promotion_item

    var imgUrl: String? = ""

    var storeId: String? = ""

    /**
     * Not set by fromDataModel. ShpBrandsPromoUiModel assigns it after building each item,
     * starting at 1.
     */
    var position = 0

    companion object {
        fun fromDataModel(brandPromo: ShpDsPromoBrand?): ShpBrandPromoItemUiModel {
            val uiModel = ShpBrandPromoItemUiModel()

            if (brandPromo == null) return uiModel

            with(uiModel) {
                imgUrl = brandPromo.bannerImage
                storeId = brandPromo.storeId
            }

            return uiModel
        }
    }
}
