/*
 * Holds one freebie product's details, with prices and reserve times kept as nullable strings and
 * images and specs as nested objects; every field defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

/**
 * JvmField lets Java callers read each property as a plain field without getters.
 */
data class Freebie(
    @JvmField val shortDescription: String? = null,
    @JvmField val costPrice: String? = null,
    @JvmField val marketPrice: String? = null,
    @JvmField val price: String? = null,
    @JvmField val productId: String? = null,
    @JvmField val productName: String? = null,
    @JvmField val productStatus: String? = null,
    @JvmField val productType: String? = null,
    @JvmField val reserveOfflineTime: String? = null,
    @JvmField val reserveOnlineTime: String? = null,
    @JvmField val storeId: String? = null,
    @JvmField val images: ESImages? = null,
    @JvmField val specs: ESProductSpecs? = null
)
