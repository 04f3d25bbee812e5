/*
 * Parcelable container for a nullable list of trending hot keywords.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECTrendingHotKeywords(
    val keywords: List<ECTrendingHotKeyword>? = null
) : Parcelable
