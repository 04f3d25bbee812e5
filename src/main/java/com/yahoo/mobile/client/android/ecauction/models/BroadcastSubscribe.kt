/*
 * Parcelable pair of an optional broadcast subscribe state and a welcome text, both null by
 * default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BroadcastSubscribe(
    val broadcast: BroadcastSubscribeState? = null,
    val welcome: String? = null
) : Parcelable
