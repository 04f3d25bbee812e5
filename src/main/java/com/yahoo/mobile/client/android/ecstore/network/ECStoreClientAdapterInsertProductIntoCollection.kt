package com.yahoo.mobile.client.android.ecstore.network

/**
 * Delegates to ECStoreClient with the product id as given; no validation happens here.
 */
internal suspend fun insertProductIntoCollection(productId: String): ECAddFavoriteItemResponse {
    return ECStoreClient.insertProductIntoCollection(productId)
}
