/*
 * Suspending wrapper forwarding the paging arguments to ECStoreClient; start and count may be
 * null.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreCollections(start: Int?, count: Int?, showPromotionCount: Boolean) = ECStoreClient.getStoreCollections(start, count, showPromotionCount)
