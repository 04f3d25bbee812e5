/*
 * Represents a coupon list entry as either a Coupon with price, discount and code details, or a
 * More entry holding button text and a link; because the class is sealed, a when expression can
 * cover both cases exhaustively.
 */
package com.yahoo.mobile.client.android.ecauction.models

sealed class CmsCouponItem {

    /**
     * Prices default to NaN rather than zero, so an unset price can be told apart from a real zero
     * price.
     */
    data class Coupon(
        val listingId: String,
        var title: String,
        var currentPrice: Double = Double.NaN,
        var marketPrice: Double = Double.NaN,
        var hasMarketPrice: Boolean = false,
        val discountDescText: String,
        val discountDescSubText: String,
        val discountEventUrl: String,
        val couponCode: String,
        var imageUrl: String? = null,
        val tag: String? = null
    ) : CmsCouponItem()

    data class More(val buttonText: String, val linkUrl: String) : CmsCouponItem()

}
