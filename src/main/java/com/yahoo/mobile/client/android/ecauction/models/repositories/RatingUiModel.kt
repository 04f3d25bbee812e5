/*
 * Wraps an ECRatings record for display. The Buy and Sell variants differ only in the name shown
 * with the comment: the seller's store name or the buyer's nickname, with an empty string when
 * that party is missing. Every property is worked out again from the wrapped rating each time it
 * is read.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.models.ECRatings

sealed class RatingUiModel(val rating: ECRatings) {
    abstract val commentName: String

    /**
     * A hidden rating shows no images; otherwise there is one URL per listing that has a single
     * image, and listings without one are skipped.
     */
    val images: ArrayList<String>
        get() = if(rating.isHidden) {
            arrayListOf()
        } else arrayListOf(*rating.listings.orEmpty()
            .mapNotNull { it.getSingleImage()?.url }
            .toTypedArray())

    val firstListingId
        get() = rating.listings?.firstOrNull()?.id

    /**
     * The reply is the second comment, read only when the rating is marked replied.
     */
    val replyComment
        get() = if(rating.isReplied) rating.comments?.getOrNull(1) else null

    val srcComment
        get() = rating.comments?.first()

    class Buy(rating: ECRatings) : RatingUiModel(rating) {
        override val commentName: String
            get() = rating.seller?.storeName ?: ""
    }

    class Sell(rating: ECRatings) : RatingUiModel(rating) {
        override val commentName: String
            get() = rating.buyer?.nickname ?: ""
    }
}
