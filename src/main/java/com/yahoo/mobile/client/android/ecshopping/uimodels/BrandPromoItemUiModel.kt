/*
 * A recommended-brand item holding a banner image URL, a store id and a position. fromDataModel
 * copies the image and store id from a PromoBrand.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrand

/**
 * 推薦 Item Ui Model
 */
class BrandPromoItemUiModel : UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_esstore_listitem_brand_promotion_item

    var imgUrl: String? = ""
    var storeId: String? = ""
    /**
     * fromDataModel never sets position, so it stays 0 unless the caller assigns it.
     */
    var position: Int = 0

    companion object {
        fun fromDataModel(brand: PromoBrand?) : BrandPromoItemUiModel {
            return BrandPromoItemUiModel().apply {
                // A null brand leaves the defaults in place: empty strings and position 0.
                if (brand == null) {
                    return@apply
                }

                imgUrl = brand.bannerImage
                storeId = brand.storeId
            }
        }
    }
}
