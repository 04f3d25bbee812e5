/*
 * Carries inviteeId and greeting, both optional and null when left out.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class PapiAddFriendRequest (
        val inviteeId: String? = null,
        val greeting: String? = null
)
