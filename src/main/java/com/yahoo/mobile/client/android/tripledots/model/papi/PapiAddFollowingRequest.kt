/*
 * Carries one followedId string that is required, with no default value.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiAddFollowingRequest(
    val followedId : String
)
