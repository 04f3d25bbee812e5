/*
 * Carries an answer's text, creation time and images, and picks display URLs by looking up images
 * by their rule string.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECAnswer(
    val id: String? = null,
    val content: String? = null,
    val createTime: Long? = null,
    @SerializedName("image") val images: List<ECAuctionImage>? = null
) : Parcelable {
    /**
     * Uses the resize00 URL unless it is null or empty, then falls back to crop02's URL;
     * thumbnailUri does the reverse.
     */
    val originalUri: String?
        get() = getImage("resize00")?.url?.takeIf { it.isNotEmpty() } ?: getImage("crop02")?.url
    val thumbnailUri: String?
        get() = getImage("crop02")?.url?.takeIf { it.isNotEmpty() } ?: getImage("resize00")?.url
    private fun getImage(rule: String): ECAuctionImage? = images?.firstOrNull { it.rule == rule }
}
