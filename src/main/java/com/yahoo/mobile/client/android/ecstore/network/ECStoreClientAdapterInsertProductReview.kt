/*
 * Forwards a product review to ECStoreClient.insertProductReview unchanged, including its photos
 * and anonymity flag.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout

internal suspend fun insertProductReview(
    productId: String,
    transactionId: String,
    rating: Int,
    content: String,
    isAnonymous: Boolean,
    oldImages: List<*>,
    newImage: ECAttachReviewPhotoLayout.AttachPhoto
): ECAPIResponse<ECProductReview> {
    // oldImages is forwarded as an untyped list, with no check on its elements.
    return ECStoreClient.insertProductReview(productId, transactionId, rating, content, isAnonymous, oldImages, newImage)
}
