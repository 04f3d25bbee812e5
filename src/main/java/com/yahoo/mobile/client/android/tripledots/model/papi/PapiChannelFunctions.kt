package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The functions the input panel of a channel offers its viewers; functions stays null when the
 * key is absent.
 */
data class PapiChannelFunctions(
    val functions: List<PapiChannelFunction>? = null
)
