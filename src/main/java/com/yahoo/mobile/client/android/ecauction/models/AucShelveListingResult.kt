/*
 * Holds the response code, listing id and optional error of a shelve-listing request, in
 * parcelable form.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucShelveListingResult(
    val code: Int,
    val id: String,
    val error: AucError? = null
) : Parcelable
