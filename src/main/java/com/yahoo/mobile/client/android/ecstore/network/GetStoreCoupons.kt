/*
 * Suspending wrapper forwarding storeId, start and count unchanged to
 * ECStoreClient.getStoreCoupons.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreCoupons(storeId: String, start: Int, count: Int) = ECStoreClient.getStoreCoupons(storeId, start, count)
