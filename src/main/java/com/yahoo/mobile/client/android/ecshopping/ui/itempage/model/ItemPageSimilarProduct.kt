/*
 * Turns an MNCProduct into a parcelable similar-product entry whose price is an already formatted
 * string, preferring the promotion price over the current price.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemPageSimilarProduct(
    val pId: String,
    val title: String?,
    val url: String,
    val imgUrl: String?,
    val price: String
): Parcelable {

    companion object {

        fun from(mncProduct: MNCProduct): ItemPageSimilarProduct {
            // A missing item URL becomes an empty string, because url cannot be null.
            return ItemPageSimilarProduct(
                pId = mncProduct.id,
                title = mncProduct.getTitle(),
                url = mncProduct.itemUrl ?: "",
                imgUrl = mncProduct.getDefaultImageUrl(),
                price = if(mncProduct.getPromotionPrice() > 0.0f) {
                    // Only a promotion price above 0.0 is used; zero or negative means no
                    // promotion, so currentPrice is formatted instead.
                    ShpStringUtils.getPrice(mncProduct.getPromotionPrice())
                } else {
                    ShpStringUtils.getPrice(mncProduct.currentPrice)
                }
            )
        }
    }
}
