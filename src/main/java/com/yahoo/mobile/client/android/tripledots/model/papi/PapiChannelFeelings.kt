/*
 * Wraps a nullable list of feeling entries, which defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiChannelFeelings(
    val feelings: List<PapiChannelFeeling>? = null
)
