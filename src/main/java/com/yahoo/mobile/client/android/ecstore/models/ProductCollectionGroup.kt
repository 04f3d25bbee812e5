/*
 * One store's group in grouped collections: its id, item count and store.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCollectionGroup(
        @JvmField val storeId: String? = null,
        @JvmField val count: Int = 0,
        @JvmField val store: ECStore? = null)
