/*
 * Suspending wrapper that takes no arguments and makes the same client call as
 * getStoreCollectionsLite.
 */
package com.yahoo.mobile.client.android.ecstore.network

suspend fun getStoreCollectionsForShortcut() = ECStoreClient.getStoreCollectionsLite()
