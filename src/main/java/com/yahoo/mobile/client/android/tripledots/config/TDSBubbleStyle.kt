/*
 * Wraps an admin nickname style, whose fields all default to null, in a bubble style that
 * @Parcelize makes Parcelable.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSBubbleStyle(
    /**
     * Style of the admin nickname
     */
    val adminNicknameStyle: TDSAdminNicknameStyle = TDSAdminNicknameStyle()
) : Parcelable
