/*
 * Suspending wrapper that forwards to ECStoreClient.getStoreCollectionsLite with no arguments.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreCollectionsLite() = ECStoreClient.getStoreCollectionsLite()
