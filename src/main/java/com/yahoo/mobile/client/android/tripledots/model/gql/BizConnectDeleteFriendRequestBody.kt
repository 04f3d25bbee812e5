/*
 * Request body carrying the delete-friend variables under a mutable templateVariableValues field.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

class BizConnectDeleteFriendRequestBody(
    var templateVariableValues: BizConnectDeleteFriendRequest
) {
}
