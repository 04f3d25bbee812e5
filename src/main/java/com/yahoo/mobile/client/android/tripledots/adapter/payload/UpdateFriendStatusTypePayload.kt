package com.yahoo.mobile.client.android.tripledots.adapter.payload

import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType

/**
 * Holds a single FriendStatusType value with no behavior.
 */
class UpdateFriendStatusTypePayload(val type: FriendStatusType)
