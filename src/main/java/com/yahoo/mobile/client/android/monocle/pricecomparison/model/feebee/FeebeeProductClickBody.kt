package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

/**
 * Body of the click event sent when the user opens a compared product.
 */
data class FeebeeProductClickBody(
    val title: String,
    val url: String,
    val type: String,
    val providerId: String
)
