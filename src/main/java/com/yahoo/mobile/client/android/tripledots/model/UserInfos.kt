/*
 * Wraps a nullable list of UserInfo so it can be written to and read from a Parcel.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class UserInfos(val users: List<UserInfo>?) : Parcelable
