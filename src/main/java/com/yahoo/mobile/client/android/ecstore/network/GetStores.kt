/*
 * Suspending wrapper passing the whole storeIds list to a single ECStoreClient.getStores call.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStores(storeIds: List<String>) = ECStoreClient.getStores(storeIds)
