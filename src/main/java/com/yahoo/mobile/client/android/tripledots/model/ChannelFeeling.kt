package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A feeling that can be given to messages of a channel, with its image url and how often it
 * was given.
 */
@Parcelize
data class ChannelFeeling(
    val id: String,
    val url: String,
    var count: Int,
    val name: String
) : Parcelable
