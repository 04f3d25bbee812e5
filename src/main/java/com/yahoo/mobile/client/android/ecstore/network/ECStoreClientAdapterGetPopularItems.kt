/*
 * Suspending wrapper that forwards both nullable limits, limit then l1Limit, to
 * ECStoreClient.getPopularItems.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getPopularItems(limit: Int?, l1Limit: Int?) = ECStoreClient.getPopularItems(limit, l1Limit)
