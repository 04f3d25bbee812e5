/*
 * Holds image variants tagged by rule and returns the URL of the variant matching a requested
 * rule, optionally falling back to the first variant's URL.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveImages(
    var dimensions: List<ECAuctionImage?>? = null
) : Parcelable {
    val firstImageUrl: String?
        get() = dimensions?.firstOrNull()?.url

    // Returns null without fallback when there are no images or the rule is empty
    @JvmOverloads
    fun getImageUrlByRule(@ECAuctionImage.Rule rule: String, fallbackFirstImage: Boolean = true): String? {
        if (dimensions.isNullOrEmpty() || rule.isEmpty()) {
            return null
        }
        // The first matching entry wins, and a match whose url is null also falls through to the
        // fallback.
        return dimensions?.find { it?.rule == rule }
            ?.url ?: if (fallbackFirstImage) {
            firstImageUrl
        } else {
            null
        }
    }
}
