/*
 * Holds three optional string fields, all defaulting to null and compared by value.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiServiceThrottle(
    val action: String? = null,
    val level: String? = null,
    val service: String? = null
)
