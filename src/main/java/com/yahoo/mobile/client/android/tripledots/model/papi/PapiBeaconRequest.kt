package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * A beacon that a link of a message in a channel was opened; type tells what kind of link.
 */
data class PapiBeaconRequest(
    val channelId: String,
    val type: String,
    val link: String,
    val linkId: String,
    val messageId: String
)
