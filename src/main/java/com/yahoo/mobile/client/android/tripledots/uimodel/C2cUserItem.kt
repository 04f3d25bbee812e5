/*
 * Pairs a TDSImUser with a friend status and an optional friend id.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser

/**
 * Both extra fields are mutable and default to None and null.
 */
data class C2cUserItem(
        val user: TDSImUser,
        var friendStatusType: FriendStatusType = FriendStatusType.None,
        var friendId: String? = null
)
