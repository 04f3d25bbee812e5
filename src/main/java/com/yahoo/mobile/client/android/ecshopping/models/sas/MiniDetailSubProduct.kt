/*
 * Immutable value holding one sub-product's identifiers, prices, images, title and link; any field
 * may be absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class MiniDetailSubProduct(
        @JvmField val hitType: String? = null,
        @JvmField val productId: String? = null,
        @JvmField val userTag: String? = null,
        @JvmField val price: Int? = null,
        @JvmField val imageUrl: String? = null,
        @JvmField val imageUrlMedium: String? = null,
        @JvmField val property: String? = null,
        @JvmField val discountPrice: Int? = null,
        @JvmField val model: String? = null,
        @JvmField val source: String? = null,
        @JvmField val title: String? = null,
        @JvmField val url: String? = null
)
