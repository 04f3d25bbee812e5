/*
 * Carries the property, region and target id strings for a friend request; each is optional and
 * defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectFriendRequest(
    val property: String? = null,
    val region: String? = null,
    val targetId: String? = null,
)
