/*
 * Message payload of display text, links, thumbnail settings and nested meta and gcm objects; Gson
 * maps snake_case JSON keys through SerializedName.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The gcm property is also filled from a JSON key named fcm, through the alternate name.
 */
@Keep
data class MboxMessageData(
    val title: String? = null,
    val description: String? = null,
    val oid: String? = null,
    val avatarUrl: String? = null,
    val meta: MboxMessageMeta? = null,
    @SerializedName(value = "gcm", alternate = ["fcm"]) val gcm: MboxGcm? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("thumbnail_style") val thumbnailStyle: String? = null,
    @SerializedName("universal_link") val universalLink: String? = null,
    @SerializedName("deep_link") val deepLink: String? = null,
)
