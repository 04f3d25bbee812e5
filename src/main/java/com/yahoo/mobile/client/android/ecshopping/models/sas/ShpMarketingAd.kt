package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Represents a marketing banner with an image and a link.
 */
data class ShpMarketingAd(
    val imgUrl: String? = null,
    val url: String? = null
)
