/*
 * Pairs a required title with a property string that falls back to "auction" when the caller omits
 * it, and is parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismCategorySuggestionBody(
    val title: String,
    val property: String = "auction"
) : Parcelable
