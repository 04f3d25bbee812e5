/*
 * Parcelable order-rating model that pairs a view role with optional replier and viewer sides,
 * each holding an author and that side's list of ratings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class AucOrderRatingInfo(
    val view: AucUserRole,
    val aspects: Aspects) : Parcelable {

    @Keep
    @Parcelize
    data class Aspects(
        val replier: Replier?,
        val viewer: Viewer?
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Replier(
            val author: String,
            val ratings: List<Rating> = emptyList()
        ) : Parcelable

        @Keep
        @Parcelize
        data class Viewer(val author: String, val ratings: List<Rating> = emptyList()) :
                Parcelable

    }

    @Keep
    @Parcelize
    data class Rating(
        val rating: String,
        val content: String,
        val createDateTime: String,
        val isHidden: Boolean,
        val isReplied: Boolean = false,
        val reply: AucReply? = null
    ) : Parcelable {
        // 記錄該筆評價是否為自己的評價.
        var isMine: Boolean = false

    }

    /**
     * Counts only the viewer side's ratings and gives 0 when viewer is null.
     */
    val myRatingCounts: Int
        get() {
            return aspects.viewer?.ratings?.size ?: 0
        }
    
}
