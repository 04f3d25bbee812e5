/*
 * Delegates to ECStoreClient.insertProductIntoCollection with the product ID.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse

internal suspend fun insertProductIntoCollection(productId: String): StoreApiResponse<InsertCollectionResult>? {
    // The nullable response is returned as-is, so callers must handle null.
    return ECStoreClient.insertProductIntoCollection(productId)
}
