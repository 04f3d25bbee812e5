/*
 * Holds rating counts that are parsed with Gson and passed around as a Parcelable, and derives a
 * score and a positive ratio from those counts.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * @property positive positive score (+1)
 * @property neutral neutral score (0)
 * @property negative negative score (-1)
 * @property score total score
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class RatingInfo(
    val positive: Int = 0,
    val neutral: Int = 0,
    val negative: Int = 0,
    @SerializedName("score")
    private val _score: Int? = null
) : Parcelable {
    /**
     * A score sent by the server is used first; otherwise 8 positive and 2 negative give 6.
     */
    val score: Int
        get() = _score ?: (positive - negative)

    val ratio: Float
        get() {
            val sum = negative + positive
            // Neutral ratings are left out, so 8 positive and 2 negative give 0.8; a zero sum
            // returns 0 instead of dividing.
            return when (sum) {
                0 -> 0f
                else -> positive.toFloat() / sum.toFloat()
            }
        }
}
