/*
 * Carries an answer's text and its images; each type here gets its Parcelable code generated by
 * Parcelize.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ListingAnswer(
        val answer: String,
        val images: List<Image> = emptyList()) : Parcelable {

    /**
     * Thumbnail and full may each be null, independently of each other.
     */
    @Parcelize
    @Keep
    data class Image(
            val thumbnail: String?,
            val full: String?) : Parcelable
}
