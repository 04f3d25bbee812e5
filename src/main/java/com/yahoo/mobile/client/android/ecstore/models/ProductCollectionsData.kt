/*
 * Wraps an optional ProductCollections value, which is null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCollectionsData(

    @JvmField
    val collections: ProductCollections? = null
)
