/*
 * Holds a user id, a friend id and a type string.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

data class PapiFriendTypeByMe (
    val userId: String? = null,
    @SerializedName("id")
    val friendId: String? = null,
    val type: String? = null,
)
