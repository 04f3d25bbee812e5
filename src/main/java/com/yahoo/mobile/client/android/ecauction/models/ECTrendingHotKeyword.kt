/*
 * Parcelable trending keyword whose count and weight arrive as strings and are parsed into numbers
 * by its getters.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECTrendingHotKeyword(
    internal var count: String? = null,
    internal var weight: String? = null,
    val term: String? = null,
    val keywordSearchImageUri: String? = null
) : Parcelable {
    /**
     * Null or non-numeric text, such as "12a", yields 0.
     */
    fun getCount(): Int = count?.toIntOrNull() ?: 0

    fun getWeight(): Float = weight?.toFloatOrNull() ?: 0f
}
