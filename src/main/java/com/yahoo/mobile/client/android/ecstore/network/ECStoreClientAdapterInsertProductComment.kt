/*
 * Hands the review ID and content to ECStoreClient and returns its nullable ProductComment
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.ProductComment

internal suspend fun insertProductComment(reviewId: String, content: String): ProductComment? {
    return ECStoreClient.insertProductComment(reviewId, content)
}
