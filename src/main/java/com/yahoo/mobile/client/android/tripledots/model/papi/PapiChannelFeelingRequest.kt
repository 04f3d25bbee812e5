/*
 * Carries only an id string, which is required and never null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiChannelFeelingRequest(val id: String)
