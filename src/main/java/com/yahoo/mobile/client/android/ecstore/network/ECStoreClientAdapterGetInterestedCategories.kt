/*
 * Suspending wrapper with no arguments that returns ECStoreClient.getInterestedCategories' result
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getInterestedCategories() = ECStoreClient.getInterestedCategories()
