/*
 * Top-level suspend wrapper that hands forceUpdate unchanged to
 * ECStoreClient.getRecentBrowsedProducts.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getRecentBrowsedProducts(forceUpdate: Boolean) =
    ECStoreClient.getRecentBrowsedProducts(forceUpdate)
