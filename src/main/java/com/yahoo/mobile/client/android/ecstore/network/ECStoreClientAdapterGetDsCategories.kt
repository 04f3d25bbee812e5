/*
 * Suspending wrapper with no arguments that returns whatever ECStoreClient.getDsCategories
 * returns.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getDsCategories() = ECStoreClient.getDsCategories()
