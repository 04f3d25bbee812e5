package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

import com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct

/**
 * One product of a price comparison result. utherV3Product is present when the product is also
 * sold on an EC property.
 */
data class FeebeeProduct(
    val type: FeebeeProductType? = null,
    val title: String? = null,
    val encodedTitle: String? = null,
    val hashedTitle: String? = null,
    val price: String? = null,
    val url: String? = null,
    val image: String? = null,
    val productGroupId: String? = null,
    val providerId: String? = null,
    val providerName: String? = null,
    val providers: List<FeebeeProvider>? = null,
    val inventory: Int? = null,
    val promoTitle: String? = null,
    val providerPromoTitle: String? = null,
    val similarProductCount: Int = 0,
    val utherV3Product: UtherProduct? = null
)
