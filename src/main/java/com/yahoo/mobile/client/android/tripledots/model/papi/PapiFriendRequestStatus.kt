/*
 * Lists the states a friend request can be in.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

enum class PapiFriendRequestStatus {
    @SerializedName("pending") Pending,
    @SerializedName("accepted") Accepted,
    @SerializedName("rejected") Rejected;

    /**
     * Returns the lowercase name, which matches each serialized name; for example, Pending gives
     * pending.
     */
    override fun toString(): String = name.lowercase()
}
