/*
 * Holds the result of posting a listing: an id, a listing type, the listing's start time and an
 * optional fee list. Every nested type is Parcelable, so the whole result can be passed in Android
 * bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@StabilityInferred(parameters = 0)
data class AucPostListingResult(
    val id: String,
    val type: AucListingType,
    val listing: Listing,
    val fees: List<Fee>?
) : Parcelable {
    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    data class Listing(
        val onDateTime: String
    ) : Parcelable

    /**
     * One fee line. The code may be null, and the unit value and amount are kept as strings.
     */
    @Keep
    @StabilityInferred(parameters = 1)
    @Parcelize
    data class Fee(
        val code: String?,
        val name: String,
        val unit: Int,
        val unitValue: String,
        val amount: String
    ) : Parcelable
}
