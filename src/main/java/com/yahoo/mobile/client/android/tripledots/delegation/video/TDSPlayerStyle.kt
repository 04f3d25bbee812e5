/*
 * Parcelable player styling that holds the played-progress and buffered colors and is built
 * through a fluent Builder.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.os.Parcelable
import androidx.annotation.ColorRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSPlayerStyle(
    var progressPlayedColor: Int,
    var bufferedColor: Int,
) : Parcelable {
    class Builder {
        /**
         * Both colors stay 0 when their setter is never called, and build() does no checks.
         */
        private var progressPlayedColor = 0
        private var bufferedColor = 0

        /**
         * Returns the Builder itself through apply, so setters can be chained.
         */
        fun setProgressPlayedColor(@ColorRes color: Int) = apply {
            this.progressPlayedColor = color
        }

        fun setBufferedColor(@ColorRes color: Int) = apply {
            this.bufferedColor = color
        }

        fun build() = TDSPlayerStyle(
            progressPlayedColor = progressPlayedColor,
            bufferedColor = bufferedColor
        )
    }
}
