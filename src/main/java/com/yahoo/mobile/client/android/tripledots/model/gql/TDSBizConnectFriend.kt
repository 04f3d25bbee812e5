package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * The friend state between the current user and a biz connect entity (targetId); isFriend is null
 * when the service did not tell. experiencePoints are the points granted for becoming friends.
 */
@Parcelize
data class TDSBizConnectFriend(
    val targetId: String? = null,
    val isFriend: Boolean? = null,
    val experiencePoints: Int = 0
) : Parcelable
