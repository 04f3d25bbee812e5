/*
 * Models one live socket message with its sender, room, type, time and optional attributes.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Content is the only non-null field and defaults to an empty string.
 */
@Parcelize
@Keep
data class SocketLiveMessage(
    val role: String? = null,
    val nickname: String? = null,
    val chatRoomId: String? = null,
    val type: String? = null,
    val content: String = "",
    val timestamp: String? = null,
    val attribute: SocketLiveAttributes? = null
) : Parcelable
