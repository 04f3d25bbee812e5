/*
 * Turns a raw search response into a search result. The promotion lists, coupon map and seller
 * list each get their own converter, with null replaced by an empty collection. These converters,
 * the offset and an event converter built from the condition data all go to the product converter.
 * The result then gets the total, the products and the sellers.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class UtherSearchResultConverterV3(
    private val utherSearchResult: UtherSearchResult,
    private val offset: Int = 0,
    private val conditionData: MNCSearchConditionData = MNCSearchConditionData()
) {
    fun toSearchResult(): MNCSearchResult {
        val eventConverter = UtherEventConverterV3(conditionData)
        val convertedShipCodes = UtherShipCodePromotionConverter(utherSearchResult.shipCodePromotions ?: listOf())
        val convertedBigCrossstorePromotions = UtherBigCrossStorePromotionConverter(utherSearchResult.bigCrossStorePromotions ?: listOf())
        val convertedCoupons = UtherCouponConverterV3(utherSearchResult.coupons ?: mapOf())
        val converterSeller = UtherSellerConverterV3(utherSearchResult.sellers ?: listOf())
        val productConverter = UtherProductConverterV3()
        val convertedProducts =
            productConverter.convertProducts(
                utherSearchResult.products ?: listOf(),
                offset,
                eventConverter,
                convertedShipCodes,
                convertedBigCrossstorePromotions,
                convertedCoupons,
                converterSeller
            )

        // A missing or non-numeric total count becomes 0. Sellers are converted from the raw list,
        // so a null list gives null sellers rather than an empty list.
        return MNCSearchResult.Builder()
            .setTotal(utherSearchResult.totalCount?.toIntOrNull() ?: 0)
            .setProducts(convertedProducts)
            .setSellers(converterSeller.convertSellers(utherSearchResult.sellers))
            .build()
    }

}
