/*
 * Pairs a channel id with its list of feeling entries; both may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiChannelFeelingCounts(
    val channelId: String? = null,
    val feelingCounts: List<PapiChannelFeeling>? = null
)
