package com.yahoo.mobile.client.android.ecstore.network

/**
 * Delegates directly to ECStoreClient; the response body type is Any, so callers get no typed
 * payload.
 */
internal suspend fun insertProductComment(reviewId: String, content: String): ECAPIResponse<Any> {
    return ECStoreClient.insertProductComment(reviewId, content)
}
