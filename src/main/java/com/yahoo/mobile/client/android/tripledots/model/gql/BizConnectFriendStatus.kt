/*
 * Records whether one target id is a friend; isFriend is nullable, so null is a separate state
 * from false.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectFriendStatus(
    val targetId: String? = null,
    val isFriend: Boolean? = null,
)
