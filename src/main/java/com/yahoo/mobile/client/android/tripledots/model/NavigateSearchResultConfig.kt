/*
 * Parcelable navigation data for search results: keyword, channel, message type and id, with
 * preview mode defaulting to false.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import com.yahoo.mobile.client.android.tripledots.TDSChannelType

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class NavigateSearchResultConfig(
    val keyword: String,
    val channelId: String,
    val msgType: TDSMessageType,
    val msgId: String,
    val isPreviewMode: Boolean = false,
    val channelType: TDSChannelType? = null
) : Parcelable
