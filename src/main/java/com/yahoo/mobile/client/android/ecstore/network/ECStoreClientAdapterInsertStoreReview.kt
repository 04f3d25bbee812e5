/*
 * Forwards a store rating to ECStoreClient.insertStoreReview unchanged, made of delivery and
 * service scores plus a comment.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun insertStoreReview(transactionId: String, storeId: String, deliverScore: Int, serviceScore: Int, comment: String): ECAPIResponse<ECEditTransactionStoreSurvey> {
    return ECStoreClient.insertStoreReview(transactionId, storeId, deliverScore, serviceScore, comment)
}
