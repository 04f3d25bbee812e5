/*
 * Describes one freebie product from a store, with prices, status and reserve times kept as raw
 * strings plus nested image and spec lists. Every field is nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreFreebie(
    val shortDescription: String? = null,
    val costPrice: String? = null,
    val marketPrice: String? = null,
    val price: String? = null,
    val productId: String? = null,
    val productName: String? = null,
    val productStatus: String? = null,
    val productType: String? = null,
    val reserveOfflineTime: String? = null,
    val reserveOnlineTime: String? = null,
    val storeId: String? = null,
    val images: ShpStoreImageList? = null,
    val specs: ShpStoreProductSpecList? = null
)
