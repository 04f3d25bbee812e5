/*
 * Binds a store to one product detail so its Prism related listings load on demand.
 */
package com.yahoo.mobile.client.android.ecauction.models

/**
 * Loads Related listings.
 */
internal class PrismRelatedListingsLoader(
    private val store: ProductItemContainerStore,
    private val detail: ECProductDetail
) {
    /**
     * Forwards to the store on every call, since this class keeps no result.
     */
    suspend fun load() = store.getPrismRelatedListings(detail)
}
