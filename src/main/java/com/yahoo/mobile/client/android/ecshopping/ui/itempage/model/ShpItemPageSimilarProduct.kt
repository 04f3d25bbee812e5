/*
 * A parcelable snapshot of a similar product for the item page, built from an MNCProduct with its
 * price already formatted as a string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpItemPageSimilarProduct(
    val pId: String,
    val title: String?,
    val url: String,
    val imgUrl: String?,
    val price: String,
) : Parcelable {

    companion object {

        /**
         * A missing item URL becomes an empty string. A positive promotion price wins over the
         * current price; for example, promotion 0 and current 500 formats 500.
         */
        fun from(mncProduct: MNCProduct): ShpItemPageSimilarProduct {
            return ShpItemPageSimilarProduct(
                mncProduct.id,
                mncProduct.getTitle(),
                mncProduct.itemUrl ?: "",
                mncProduct.getDefaultImageUrl(),
                if (mncProduct.getPromotionPrice() > 0) {
                    ShpStringUtils.getPrice(mncProduct.getPromotionPrice())
                } else {
                    ShpStringUtils.getPrice(mncProduct.currentPrice)
                }
            )
        }
    }
}
