/*
 * Wraps a page of live socket messages with its pagination data; either may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class SocketLiveMessages(
    val messages: List<SocketLiveMessage>? = null,
    val pagination: ECPagination? = null
) : Parcelable
