/*
 * Nests the friend status result under a single result field that defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectFriendStatusData(
    val result: BizConnectFriendStatusResult? = null,
)
