@file:JvmName("TDSChannelExtensions")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Whether the channel is of the shopping category; false for no channel.
 */
fun TDSChannel?.isShoppingChannel(): Boolean =
    this?.category?.id?.let { TDSChannel.CategoryType.from(it) } == TDSChannel.CategoryType.Shopping

@get:JvmName("isShoppingCategoryChannel")
val TDSChannel.isShoppingChannel: Boolean
    get() = isShoppingChannel()

/**
 * Whether the channel is an anonymous group ("black cat"), where members show no nickname or
 * avatar of their own.
 */
fun TDSChannel.isBlackCat(): Boolean = type == TDSChannelType.GROUP && isAnonymous()

@get:JvmName("isBlackCatChannel")
val TDSChannel.isBlackCat: Boolean
    get() = isBlackCat()

/**
 * Whether the read counts of the messages are shown: when the app enables them, in broadcast
 * channels, to their owner and admins.
 */
val TDSChannel.isReadCountAnalyticsEnabled: Boolean
    get() = TDSEnvironment.config.behaviorDelegate.enableReadCountAnalytics() &&
        type == TDSChannelType.BROADCAST && (isOwner() || isAdmin())

/**
 * Where the read state of the channel is written: group channels keep it on the API server, all
 * others (and an unknown channel) on every service.
 */
fun TDSChannel?.toUpdateReadInfoType(): UpdateReadInfoType = when (this?.type) {
    TDSChannelType.GROUP -> UpdateReadInfoType.PAPI
    else -> UpdateReadInfoType.ALL
}

/**
 * Whether the member was muted in the channel.
 */
fun TDSChannel.Member.isMuted(): Boolean = status.equals(MEMBER_STATUS_MUTED, ignoreCase = true)

/**
 * Whether the member set a nickname or avatar of their own for the channel.
 */
fun TDSChannel.Member.hasCustomIdentity(): Boolean = !nickname.isNullOrBlank() || !avatar.isNullOrBlank()

private const val MEMBER_STATUS_MUTED = "muted"
