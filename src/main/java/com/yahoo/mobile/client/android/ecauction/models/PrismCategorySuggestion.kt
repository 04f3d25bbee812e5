/*
 * Holds an optional list of category id strings, which is null by default, and @Parcelize
 * generates the code to pass it between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismCategorySuggestion(
    val catIds: List<String>? = null
) : Parcelable
