/*
 * Parcelable holder for an optional user list and optional pagination; users stays reassignable
 * after construction.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImUsers(
    /**
     * The list of users.
     */
    var users: List<TDSImUser>? = null,
    val pagination: TDSPagination? = null
) : Parcelable
