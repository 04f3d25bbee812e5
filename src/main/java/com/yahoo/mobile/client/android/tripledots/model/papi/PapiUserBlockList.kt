/*
 * Holds an optional list of blocked id strings, compared by value as a data class.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiUserBlockList(
    val blockedIds: List<String>? = null
)
