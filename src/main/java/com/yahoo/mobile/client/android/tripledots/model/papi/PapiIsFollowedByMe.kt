package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * IsFollowedByMe object of papi
 *
 */
data class PapiIsFollowedByMe(val userId: String? = null, val isFollowed: Boolean = false)
