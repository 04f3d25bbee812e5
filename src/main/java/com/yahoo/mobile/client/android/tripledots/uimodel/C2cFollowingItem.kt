/*
 * Pairs an IM user with a mutable follow flag, an optional follow timestamp and a new-follower
 * marker.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSImUser

data class C2cFollowingItem(
    val user: TDSImUser,
    var isFollowing: Boolean,
    val followedTs: Long? = null,
    val isNewFollower: Boolean = false
)
