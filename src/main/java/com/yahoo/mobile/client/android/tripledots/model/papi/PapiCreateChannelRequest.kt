package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

/**
 * A new channel: a single channel needs only its type and members, a group channel also has its
 * subject and the other fields.
 */
class PapiCreateChannelRequest(
    val channelType: String,
    val ownerId: String? = null,
    val subject: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val categoryId: String? = null,
    @SerializedName("hashtags")
    val hashTags: List<String>? = null,
    val members: List<PapiUpdateChannelRequest.Member>? = null,
    val joinConditions: PapiChannelJoinConditions? = null
)
