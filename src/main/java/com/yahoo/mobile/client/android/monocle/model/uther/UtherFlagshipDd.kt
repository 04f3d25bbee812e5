package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A brand flagship store shown above the listing. Counts come as strings.
 */
data class UtherFlagshipDd(
    val storeUrl: String? = null,
    val storeName: String? = null,
    val storeLogo: String? = null,
    val productCount: String? = null,
    val storeLikeCount: String? = null,
    val promotionTitle: String? = null,
)
