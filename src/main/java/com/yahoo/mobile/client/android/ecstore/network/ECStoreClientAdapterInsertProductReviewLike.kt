/*
 * Forwards a reaction on a review to ECStoreClient and returns its response unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun insertProductReviewLike(reviewId: String, reaction: String): ECAddReviewLikeResponse {
    return ECStoreClient.insertProductReviewLike(reviewId, reaction)
}
