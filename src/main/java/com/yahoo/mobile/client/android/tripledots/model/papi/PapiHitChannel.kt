/*
 * Carries a channel's id, type and its hit messages between Android components.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class PapiHitChannel(
        var channelId: String? = null,
        var channelType: String? = null,
        var hitMessages: List<TDSMessage>? = null
) : Parcelable
