package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The users to add to a channel.
 */
class PapiJoinChannelRequest(
    val members: List<PapiUpdateChannelRequest.Member>
)
