/*
 * Holds a nullable list of per-target friend statuses.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectFriendStatusResult(
    val friends: List<BizConnectFriendStatus>? = null,
)
