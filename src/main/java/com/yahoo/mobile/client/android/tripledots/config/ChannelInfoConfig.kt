/*
 * Holds a channel's display details and feature flags as an immutable Parcelable value; every
 * field defaults to null, zero, false or an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class ChannelInfoConfig(
    val name: String? = null,
    val imageUrl: String? = null,
    val memberCount: Int = 0,
    val description: String? = null,
    val badgeUrl: String? = null,
    val isChannelBlocked: Boolean = false,
    val isSearchEnabled: Boolean = false,
    val isNotificationEnabled: Boolean = false,
    val channelFunctions: List<TDSInputPanelFunction> = emptyList()
) : Parcelable
