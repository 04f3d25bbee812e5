package com.yahoo.mobile.client.android.monocle.pricecomparison.model

/** The product that similar products are compared with, shown as the first row of the list. */
data class MainProduct(
    val title: String?,
    val image: String?,
    val minPrice: String?,
    val maxPrice: String?,
    val totalProductCount: Int
)
