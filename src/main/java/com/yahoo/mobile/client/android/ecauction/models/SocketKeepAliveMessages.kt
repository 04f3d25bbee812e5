/*
 * Holds a nullable list of socket messages, empty by default; isKeepAlive is false for a null or
 * empty list and ignores every message after the first.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 0)
@Parcelize
data class SocketKeepAliveMessages(
    val messages: List<SocketKeepAliveMessage>? = emptyList()
): Parcelable {
    // True when the first message is a keep-alive ping
    @IgnoredOnParcel
    val isKeepAlive
        get() = messages?.firstOrNull()?.type == "keepAlive"
}
