package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import kotlin.jvm.JvmStatic

/**
 * Represents the 4 quartile markers that subdivide a video.
 */
@Parcelize
enum class Quartile(val value: Int) : Parcelable {
    /**
     * The state where a video hasn't started yet or is less than 25% completed.
     */
    UNDEFINED(0),
    /**
     * The state where a video is between 25% and 50% completed.
     */
    ONE(1),
    /**
     * The state where a video is between 50% and 75% completed.
     */
    TWO(2),
    /**
     * The state where a video is between 75% and 99.99999% completed.
     */
    THREE(3),
    /**
     * The state where the whole video has been watched;
     */
    COMPLETED(4);

    /**
     * Returns the string value of an [Quartile]
     *
     * @return The string value
     */
    fun asString(): String {
        // Yields the ordinal-like code, e.g. "2" for TWO, which fromString maps back.
        return value.toString()
    }

    /**
     * Represents a Quartile as a percentage of the video played
     *
     * @return The percentage value as formatted String
     */
    fun asPercentageString(): String {
        // Exhaustive when over the enum, so adding a constant forces this mapping to be updated.
        return when (this) {
            UNDEFINED -> "0"
            ONE -> "25"
            TWO -> "50"
            THREE -> "75"
            COMPLETED -> "100"
        }
    }

    companion object {
        /**
         * Returns the proper Quartile enumeration for passed in string value.
         *
         * @return The Quartile that represents the passed in string value. Defaults to
         * [Quartile.UNDEFINED]
         */
        @JvmStatic
        fun fromString(quartileValueAsString: String?): Quartile {
            // Null, "0" and any unrecognized string all fall back to UNDEFINED.
            return when (quartileValueAsString) {
                "1" -> ONE
                "2" -> TWO
                "3" -> THREE
                "4" -> COMPLETED
                else -> UNDEFINED
            }
        }

        /**
         * Safely returns the completion duration of given [Quartile].
         *
         * @param currentQuartile the given [Quartile]
         * @param totalAdDurationMs the total video duration passed in as number of ms
         * @return The Quartile duration, 0 if not available
         */
        fun calculateQuartileDuration(currentQuartile: Quartile, totalAdDurationMs: Long): Long {
            // Integer division truncates, e.g. 10 ms gives 2 ms per quartile, so THREE is 6 ms
            // while COMPLETED returns the full 10 ms.
            val quartileDuration = totalAdDurationMs / 4
            return when (currentQuartile) {
                UNDEFINED -> 0
                ONE -> quartileDuration
                TWO -> quartileDuration * 2
                THREE -> quartileDuration * 3
                else -> totalAdDurationMs
            }
        }

        /**
         * Calculates the appropriate quartile based on a precalculated value which
         * represents the portion of the video completed
         *
         * @param fractionCompleted a decimal ranging from 0.0 - 1 representing the
         * portion of the video that has been completed
         * @return the [Quartile] that's linked to the fractionCompleted
         */
        fun fromFractionCompleted(fractionCompleted: Double): Quartile {
            // Lower bounds are inclusive: 0.25 maps to ONE, and anything at or above 1, including
            // values over 1, maps to COMPLETED. Negative fractions map to UNDEFINED.
            return when {
                fractionCompleted < 0.25 -> UNDEFINED
                fractionCompleted < 0.5 -> ONE
                fractionCompleted < 0.75 -> TWO
                fractionCompleted < 1 -> THREE
                else -> COMPLETED
            }
        }

        fun fromPositionInDuration(position: Long, duration: Long): Quartile {
            // A zero or negative duration would make every threshold zero, so such input is
            // treated as not started.
            if (duration <= 0) { return UNDEFINED }
            // With duration 10 the quartile is 2, giving thresholds of 2, 4 and 6, so position 7
            // is THREE and only position 10 or more is COMPLETED.
            val quartile = duration / 4
            val q2 = 2 * quartile
            val q3 = 3 * quartile
            return when {
                position < quartile -> UNDEFINED
                position < q2 -> ONE
                position < q3 -> TWO
                position < duration -> THREE
                else -> COMPLETED
            }
        }
    }
}
