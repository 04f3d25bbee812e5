/*
 * Module-internal wrapper holding the non-null friend update payload.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal class BizConnectUpdateFriendResult(
    val result: BizConnectUpdateFriendResultData,
)
