/*
 * Parcelable question model that Gson can fill from either an "images" or an "image" key; two
 * getters pick an image URL by rule, each falling back to the other rule.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class ECQuestion(
    val id: String? = null,
    val seq: String? = null,
    val content: String? = null,
    val createTime: Long? = null,
    @SerializedName(
        value = "images",
        alternate = ["image"]
    ) val images: List<ECAuctionImage>? = null
) : Parcelable {

    /**
     * Falls back to the "crop02" image when no "origin" image exists or its url is null.
     */
    val originalUri: String?
        get() = getImage("origin")?.url ?: getImage("crop02")?.url

    val thumbnailUri: String?
        get() = getImage("crop02")?.url ?: getImage("origin")?.url

    private fun getImage(rule: String): ECAuctionImage? = images?.firstOrNull { it.rule == rule }
}
