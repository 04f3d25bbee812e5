/*
 * Reads the shipping comments for an ecid and adds a new comment from its content alone, both
 * through direct ApiClient suspend calls.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient

class UserShippingCommentsRepository {
    suspend fun getUserShippingComments(ecid: String) =
        ApiClient.getShippingComments(ecid)

    suspend fun insertUserShippingComment(content: String) =
        ApiClient.addShippingComment(content)
}
