/*
 * Parcelable image reference pairing a URL with a Rule and optional pixel dimensions; url and rule
 * have no defaults, so callers must pass them even when null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class AucImage(
    val url: String?,
    val rule: Rule?,
    val height: Int? = null,
    val width: Int? = null,
) : Parcelable {

    @Keep
    enum class Rule(val value: String) {
        @SerializedName("origin")
        ORIGIN("origin"),

        @SerializedName("crop00")
        CROP00("crop00"),

        @SerializedName("crop01")
        CROP01("crop01"),

        @SerializedName("crop02")
        CROP02("crop02"),

        @SerializedName("crop04")
        CROP04("crop04"),

        @SerializedName("crop06")
        CROP06("crop06"),

        @SerializedName("resize00")
        RESIZE00("resize00"),

        @SerializedName("resize05")
        RESIZE05("resize05"),
    }
}
