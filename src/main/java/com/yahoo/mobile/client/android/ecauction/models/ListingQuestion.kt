/*
 * Carries a question's text with any attached images; images default to an empty list when
 * omitted.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ListingQuestion(
        val question: String,
        val images: List<Image> = emptyList()) : Parcelable{

    /**
     * Either image variant may be null, so readers must handle each absent value.
     */
    @Parcelize
    @Keep
    data class Image(
            val thumbnail: String?,
            val full: String?) : Parcelable
}
