/*
 * Parcelable holder for a chat room entry's optional, mutable title and photo URL, both defaulting
 * to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@StabilityInferred(0)
@Parcelize
data class ChatRoomListItem (
    var title: String? = null,
    var photoUrl: String? = null
) : Parcelable
