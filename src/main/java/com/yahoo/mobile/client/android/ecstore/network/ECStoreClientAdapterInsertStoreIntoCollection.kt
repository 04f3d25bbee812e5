/*
 * Delegates to ECStoreClient.insertStoreIntoCollection with the store ID.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse

internal suspend fun insertStoreIntoCollection(storeId: String): StoreApiResponse<InsertCollectionResult>? {
    // The nullable response is returned as-is, so callers must handle null.
    return ECStoreClient.insertStoreIntoCollection(storeId)
}
