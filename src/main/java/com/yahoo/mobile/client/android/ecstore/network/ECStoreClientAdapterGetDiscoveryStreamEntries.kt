/*
 * Suspending wrapper that passes forceUpdate straight to ECStoreClient's discovery stream call.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getDiscoveryStreamEntries(forceUpdate: Boolean) =
    ECStoreClient.getDiscoveryStreamEntries(forceUpdate)
