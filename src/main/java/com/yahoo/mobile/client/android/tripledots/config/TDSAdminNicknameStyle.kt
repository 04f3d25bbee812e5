package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be carried in a Bundle; every field defaults to null.
 */
@Parcelize
data class TDSAdminNicknameStyle(
    /**
     * Text color of the admin nickname text
     */
    val textColor: Int? = null,

    /**
     * Background resource id of the admin nickname text
     */
    val backgroundResourceId: Int? = null,

    /**
     * Icon resource id of the admin nickname
     */
    val iconResourceId: Int? = null
) : Parcelable
