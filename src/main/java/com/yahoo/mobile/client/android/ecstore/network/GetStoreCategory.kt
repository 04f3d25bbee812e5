/*
 * Suspending wrapper forwarding storeId and categoryId unchanged to
 * ECStoreClient.getStoreCategory.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreCategory(storeId: String, categoryId: String) = ECStoreClient.getStoreCategory(storeId, categoryId)
