/*
 * Parcelable pair of optional start and end timestamps, from which a terms window is derived that
 * opens a fixed offset before the start and closes at the end.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class NewRegisterRaffleEventTime(
    val startTimestamp: Int? = null,
    val endTimestamp: Int? = null
) : Parcelable {

    companion object {
        private const val TOS_AVAILABLE_TIME = 648000
    }

    /**
     * Null start counts as 0, giving -648000.
     */
    val tosStartTimestamp: Int
        get() = (startTimestamp ?: 0) - TOS_AVAILABLE_TIME

    val tosEndTimestamp: Int
        get() = endTimestamp ?: 0
}
