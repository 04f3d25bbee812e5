/*
 * Describes one category node parsed by Gson; id and parent also accept the alternate keys
 * storeCategoryId and parentStoreCategoryId.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.annotations.SerializedName

data class UtherCatInfo(
    @SerializedName("id", alternate = ["storeCategoryId"])
    val id: String? = null,
    val name: String? = null,
    @SerializedName("parent", alternate = ["parentStoreCategoryId"])
    val parent: String? = null,
    val level: String? = null
)
