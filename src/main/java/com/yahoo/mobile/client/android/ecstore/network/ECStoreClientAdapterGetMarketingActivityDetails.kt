/*
 * Suspending wrapper that passes moduleId and dataKey, in that order, to ECStoreClient.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getMarketingActivityDetails(moduleId: String, dataKey: String) =
    ECStoreClient.getMarketingActivityDetails(moduleId, dataKey)
