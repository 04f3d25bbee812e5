package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * One user to block; sent in a [PapiBlockUserListRequest].
 */
data class PapiBlockUser(
    val blockedId: String
)
