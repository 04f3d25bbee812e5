package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import android.os.Parcelable
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * What an app asks a player to play; it becomes a media item when the player needs it.
 */
interface MediaItemSpec : Parcelable {
    fun toMediaItem(): MediaItem<*, *, *, *, *, *>
}
