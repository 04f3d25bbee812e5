/*
 * Holds one error as four required strings; it is parcelable, and @Keep stops shrinkers from
 * removing or renaming it.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucPostListingError(
    val code: String,
    val dataKey: String,
    val detail: String,
    val message: String
) : Parcelable
