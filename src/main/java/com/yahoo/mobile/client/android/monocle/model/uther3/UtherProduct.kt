package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * A product of the v3 listing API. Numbers come as strings and are parsed by
 * UtherProductConverterV3. Sellers, promotions and coupons are referred to by id and resolved
 * against the lists of the UtherSearchResult.
 */
data class UtherProduct(
    val productId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val productURL: String? = null,
    val mainImageURL: String? = null,
    val productImages: List<UtherImageDimensions>? = null,
    val propertyCode: String? = null,
    val stockStatus: String? = null,
    val categories: List<Category>? = null,
    val taxonomies: List<Category>? = null,
    val currentPrice: String? = null,
    val marketPrice: String? = null,
    val biddingPrice: String? = null,
    val minPrice: String? = null,
    val maxPrice: String? = null,
    val shipFee: String? = null,
    val flags: List<String>? = null,
    val deliveryTypes: List<String>? = null,
    val customTags: List<String>? = null,
    val likeCount: String? = null,
    val numberOfBiddings: String? = null,
    val salesVolume: String? = null,
    val ratingScore: String? = null,
    val ratingCount: String? = null,
    val location: String? = null,
    val metroExpressCity: String? = null,
    val isAdultProduct: Boolean = false,
    val endTs: String? = null,
    val sellerId: String? = null,
    val eventTags: List<UtherEventTag>? = null,
    val sellerEventTags: List<UtherEventTag>? = null,
    val productEvents: List<String>? = null,
    val shipCodePromotions: List<String>? = null,
    val bigCrossStorePromotions: List<String>? = null,
    val coupons: List<String>? = null,
    val dynamicCoupon: DynamicCoupon? = null,
) {
    data class Category(
        val id: String? = null,
    )

    /**
     * A coupon the buyer can acquire on this product; couponGivenStatus is "success" once given.
     */
    data class DynamicCoupon(
        val productId: String? = null,
        val couponTitle: String? = null,
        val couponGivenStatus: String? = null,
        val isCouponAvailable: Boolean = false,
    )
}
