/*
 * Friends list carried by an update result; the list is non-null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal class BizConnectUpdateFriendResultData(
    val friends: List<TDSBizConnectFriend>,
)
