package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Represents the payload of a like event.
 *
 * @property listingId The ID of the listing that was liked or unliked.
 * @property likeCount The like count of the listing.
 * @property isLiked Whether the listing is liked.
 */
@Keep
@Parcelize
data class LikeEventPayload(
    val listingId: String? = null,
    val likeCount: Int? = null,
    val isLiked: Boolean = false
) : Parcelable
