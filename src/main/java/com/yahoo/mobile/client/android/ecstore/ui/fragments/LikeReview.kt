/*
 * Sends a like for the given review from the item page, tagging it with fixed analytics event and
 * source labels.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tasks.StoLikeProductReviewRequest

internal suspend fun likeReview(review: MyReview) {
    StoLikeProductReviewRequest()
        .setFlurryEventName("item_rating_click")
        .setSplunkFromWhere("item_page")
        .send(review)
}
