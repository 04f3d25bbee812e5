/*
 * Holds image-search product results, a nullable Product list with a total and an imageStatus,
 * both of which default to zero.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ImageSearchProducts(
    @JvmField
    val products: List<Product>? = null,
    @JvmField
    val total: Int = 0,
    @JvmField
    val imageStatus: Int = 0
) {

    data class Product(
        @JvmField
        val categories: List<String>? = null,
        @JvmField
        val customAttributes: List<String>? = null,
        @JvmField
        val id: String? = null,
        @JvmField
        val imageUrl: String? = null,
        @JvmField
        val paymentTypes: List<String>? = null,
        @JvmField
        val price: String? = null,
        @JvmField
        val propertyId: String? = null,
        @JvmField
        val shippingTypes: List<String>? = null,
        @JvmField
        val storeId: String? = null,
        @JvmField
        val title: String? = null,
        @JvmField
        val productId: String? = null,
        @JvmField
        val product: ECProduct? = null,
        @JvmField
        val store: ECStore? = null
    )
}
