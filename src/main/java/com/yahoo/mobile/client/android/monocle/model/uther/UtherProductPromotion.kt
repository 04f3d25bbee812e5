package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * The promotion a product takes part in. Times and price come as strings.
 */
data class UtherProductPromotion(
    val id: String? = null,
    val audienceType: String? = null,
    val title: String? = null,
    val shortDescription: String? = null,
    val bannerUrl: String? = null,
    val url: String? = null,
    val price: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
)
