/*
 * Parcelable pair of a channel id and its count; count defaults to 0 but may still be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivityChannelCounter(
    val channelId: String? = null,

    val count: Int? = 0
) : Parcelable
