/*
 * Suspending wrapper forwarding transactionId, then storeId, in that order to
 * ECStoreClient.getStoreReviews.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreReviews(transactionId: String, storeId: String) = ECStoreClient.getStoreReviews(transactionId, storeId)
