/*
 * Links a collected product to its store, each by id and optional object.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCollection(
        @JvmField val storeId: String? = null,
        @JvmField val store: ECStore? = null,
        @JvmField val productId: String? = null,
        @JvmField val product: ECProduct? = null)
