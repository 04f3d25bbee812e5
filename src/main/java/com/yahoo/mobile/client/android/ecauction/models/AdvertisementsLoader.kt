/*
 * Binds a store to one product detail so its advertisements load on demand.
 */
package com.yahoo.mobile.client.android.ecauction.models

/**
 * Loads advertisements.
 */
internal class AdvertisementsLoader(
    private val store: ProductItemContainerStore,
    private val detail: ECProductDetail
) {
    /**
     * Forwards to the store on every call, since this class keeps no result.
     */
    suspend fun load() = store.getAdvertisements(detail)
}
