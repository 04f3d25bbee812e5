/*
 * Friend-request count, defaulting to zero, plus an optional last-request timestamp.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class FriendRequests(
    val count: Int = 0,
    val lastRequestTimestamp: Long? = null
)
