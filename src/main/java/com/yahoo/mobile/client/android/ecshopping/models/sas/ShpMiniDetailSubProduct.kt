/*
 * Holds one sub-product with the same fields as ShpMiniDetailHeadProduct, all nullable and
 * defaulting to null; as a separate type, it never compares equal to a head product.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMiniDetailSubProduct(
    val hitType: String? = null,
    val productId: String? = null,
    val userTag: String? = null,
    val price: Int? = null,
    val imageUrl: String? = null,
    val imageUrlMedium: String? = null,
    val property: String? = null,
    val discountPrice: Int? = null,
    val model: String? = null,
    val source: String? = null,
    val title: String? = null,
    val url: String? = null
)
