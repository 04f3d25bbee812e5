package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

// CHECKSTYLE:OFF
class PapiChannel(
    @SerializedName(value = "channelId", alternate = ["id"])
    val channelId: String? = null,

    val channelType: String? = null,

    val category: PapiCategory? = null,

    val creatorId: String? = null,

    val subject: String? = null,

    val imageUrl: String? = null,

    val unreadCount: Int? = null,

    val lastMessage: PapiMessage? = null,

    val lastMessageTimestamp: Long? = null,

    val lastReadTimestamp: Long? = null,

    val tags: String? = null,

    val memo: String? = null,

    val isVisible: Boolean? = null,

    val endTs: String? = null,

    val rules: List<PapiRule>? = null,

    val memberTotal: Long? = null,

    val members: List<PapiMember>? = null,

    val users: List<PapiUser>? = null,

    val admins: List<PapiMember>? = null,

    val announcements: List<PapiAnnouncement>? = null,

    val guidMigration: Long? = null,

    val readonly: Boolean? = null,

    @SerializedName("hashtags")
    val hashTags: List<String>? = null,

    val joinConditions: PapiChannelJoinConditions? = null
)
// CHECKSTYLE:ON
