package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * Search response of the v3 listing API. Products refer to sellers, promotions and coupons by id;
 * coupons are keyed by their id. Gson fills it, so absent keys stay null.
 */
data class UtherSearchResult(
    val totalCount: String? = null,
    val products: List<UtherProduct>? = null,
    val sellers: List<UtherSeller>? = null,
    val shipCodePromotions: List<UtherPromotion>? = null,
    val bigCrossStorePromotions: List<UtherPromotion>? = null,
    val coupons: Map<String, UtherCoupon>? = null,
)
