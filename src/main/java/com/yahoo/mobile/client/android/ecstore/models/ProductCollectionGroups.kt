/*
 * Grouped collections: the total plus the per-store groups, both optional.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCollectionGroups(
        @JvmField val total: Int = 0,
        @JvmField val group: List<ProductCollectionGroup>? = null) {
}
