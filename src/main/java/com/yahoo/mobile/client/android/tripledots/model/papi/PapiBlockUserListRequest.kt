package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The users to add to the current user's block list.
 */
data class PapiBlockUserListRequest(
    val blockedUsers: List<PapiBlockUser>
)
