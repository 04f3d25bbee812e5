/*
 * Gson fills the followers list from the "likers" key.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName

data class Followers(
    @SerializedName("likers")
    val followers: List<String>,
    val pagination: ECPagination
)
