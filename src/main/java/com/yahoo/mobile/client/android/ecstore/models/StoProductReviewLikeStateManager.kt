/*
 * Keeps in memory which review ids are liked; updateLikeState adds or removes an id, and isLiked
 * checks a review's id against that set.
 */
package com.yahoo.mobile.client.android.ecstore.models

class StoProductReviewLikeStateManager {
    private val likedReviewIdSet = mutableSetOf<String>()

    fun updateLikeState(reviewId: String, liked: Boolean) {
        if (liked) likedReviewIdSet.add(reviewId) else likedReviewIdSet.remove(reviewId)
    }

    fun isLiked(review: MyReview): Boolean {
        return likedReviewIdSet.contains(review.id)
    }
}
