package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The chat unread count sent with the "receive_unread_count" broadcast (extra "unreadInfo").
 */
@Parcelize
data class ChatUnreadInfo(val totalUnreadCount: Int? = null) : Parcelable
