/*
 * Suspending top-level wrapper that passes storeId straight to ECStoreClient.getStore, so it must
 * be called from a coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStore(storeId: String) = ECStoreClient.getStore(storeId)
