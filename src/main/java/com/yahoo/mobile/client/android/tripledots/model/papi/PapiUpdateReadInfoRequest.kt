/*
 * Wraps a single Long lastReadUts value in a data class payload.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiUpdateReadInfoRequest(
    val lastReadUts: Long
)
