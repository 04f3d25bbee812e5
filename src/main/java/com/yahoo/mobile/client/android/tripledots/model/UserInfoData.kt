/*
 * Parcelable holder for a nullable list of UserInfo values.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserInfoData(
    val users: List<UserInfo>?
) : Parcelable
