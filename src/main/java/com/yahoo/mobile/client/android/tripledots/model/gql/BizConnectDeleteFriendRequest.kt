/*
 * Holds the variables for a delete-friend request. Only crumb is required, and targetIds is a
 * single string.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

class BizConnectDeleteFriendRequest(
    val crumb: String,
    val property: String? = null,
    val region: String? = null,
    val targetIds: String? = null
) {

  companion object {

    /**
     * Returns the body wrapper, which places these variables under templateVariableValues, rather
     * than the request itself.
     */
    fun create(
        crumb: String,
        property: String? = null,
        region: String? = null,
        targetIds: String? = null
    ): BizConnectDeleteFriendRequestBody {
      return BizConnectDeleteFriendRequestBody(
          BizConnectDeleteFriendRequest(crumb, property, region, targetIds)
      )
    }
  }
}
