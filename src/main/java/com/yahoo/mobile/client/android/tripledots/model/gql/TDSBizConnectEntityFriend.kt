@file:JvmName("TDSBizConnectEntityFriend")

package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * Whether the current user is a friend of the entity; an unknown state counts as not.
 */
@get:JvmName("isFriendOf")
val TDSBizConnectEntity.isFriend: Boolean
    get() = friend?.isFriend == true

fun isFriend(entity: TDSBizConnectEntity): Boolean = entity.isFriend
