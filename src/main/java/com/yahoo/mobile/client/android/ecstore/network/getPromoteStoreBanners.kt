/*
 * Exposes ECStoreClient.getPromoteStoreBanners as a top-level suspend call, passing forceUpdate
 * through unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getPromoteStoreBanners(forceUpdate: Boolean) =
    ECStoreClient.getPromoteStoreBanners(forceUpdate)
