package com.yahoo.mobile.client.android.ecstore.network

/**
 * Delegates to ECStoreClient with the store id as given; no validation happens here.
 */
internal suspend fun insertStoreIntoCollection(storeId: String): ECAddFavoriteStoreResponse {
    return ECStoreClient.insertStoreIntoCollection(storeId)
}
