@file:JvmName("TDSChannelKt")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSChannelMemberRole
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId

/**
 * Whether the current user created the channel.
 */
fun TDSChannel.isOwner(): Boolean {
    val myUserId = TDSEnvironment.currentUserProfile?.registerId ?: return false
    return creatorId.isSameUserId(myUserId)
}

/**
 * Whether [userId] is an admin of [channel]: one of its admins, or a member with the admin role.
 */
fun isAdmin(channel: TDSChannel, userId: String?): Boolean {
    if (userId == null) return false
    return channel.admins.orEmpty().any { it.userId.isSameUserId(userId) } ||
        channel.members.orEmpty().any {
            it.userId.isSameUserId(userId) && it.role == TDSChannelMemberRole.ADMIN.value
        }
}

/**
 * Whether the current user is an admin of the channel.
 */
fun TDSChannel.isAdmin(): Boolean = isAdmin(this, TDSEnvironment.currentUserProfile?.registerId)

/**
 * Whether the channel is of the anonymous category, where members talk under a channel identity.
 */
fun TDSChannel.isAnonymous(): Boolean =
    category?.id?.let { TDSChannel.CategoryType.from(it) } == TDSChannel.CategoryType.Anonymous

@get:JvmName("isAnonymousChannel")
val TDSChannel.isAnonymous: Boolean
    get() = isAnonymous()

/**
 * Whether the channel is of the NTK (need-to-know news topic) category.
 */
fun TDSChannel.isNtkChannel(): Boolean =
    category?.id?.let { TDSChannel.CategoryType.from(it) } == TDSChannel.CategoryType.NTK

@get:JvmName("isNtkCategoryChannel")
val TDSChannel.isNtkChannel: Boolean
    get() = isNtkChannel()

/**
 * Whether any message was sent in the channel.
 */
fun TDSChannel.hasConversation(): Boolean = lastMessage != null || lastMessageTimestamp != null

@JvmName("channelHasConversation")
fun hasConversation(channel: TDSChannel): Boolean = channel.hasConversation()

/**
 * The current user as a member of the channel, see [TDSChannel.getMeInMembers].
 */
val TDSChannel.meInMembers: TDSChannel.Member?
    get() = getMeInMembers()

@JvmName("isAnonymousCategoryChannel")
fun isAnonymous(channel: TDSChannel): Boolean = channel.isAnonymous()
