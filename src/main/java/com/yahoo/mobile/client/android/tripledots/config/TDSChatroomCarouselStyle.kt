/*
 * Holds optional start and end padding in dp and a clip-to-padding flag for a carousel, parcelable
 * so it can travel in a Bundle.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.Dimension
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSChatroomCarouselStyle(
    @Dimension(unit = Dimension.DP) val paddingStart: Int? = null,
    @Dimension(unit = Dimension.DP) val paddingEnd: Int? = null,
    val clipToPadding: Boolean = false
) : Parcelable
