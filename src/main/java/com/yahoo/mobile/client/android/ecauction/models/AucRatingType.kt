/*
 * Rating type enum that Gson and Parcelize handle, plus a lookup from the raw string value.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class AucRatingType(val value: String) : Parcelable {
    /**
     * None has no SerializedName and an empty value; of() falls back to it for null or unknown
     * input, so of("bad") returns None.
     */
    None(""),
    @SerializedName("positive")
    Positive("positive"),

    @SerializedName("neutral")
    Neutral("neutral"),

    @SerializedName("negative")
    Negative("negative");

    companion object {
        fun of(value: String?): AucRatingType {
            return entries.firstOrNull {
                it.value == value
            } ?: None
        }
    }
}
