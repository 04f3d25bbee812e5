package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MediaAlbum(
    var title: String? = null,
    var path: String? = null,
    var id: Long = ALL_MEDIA_ALBUM_ID,
    var lastMediaDateTaken: Long = 0,
    var count: Long = 0,
    var isSelected: Boolean = false,
    var lastMedia: MediaItem? = null,
) : Parcelable {

    companion object {
        /**
         * The special id used to identify the special album that contains all media files.
         */
        const val ALL_MEDIA_ALBUM_ID = -1L

        /**
         * Creates a new [MediaAlbum] instance representing all media files.
         *
         * @param title The title of the album to be displayed.
         * @return A new [MediaAlbum] instance for all media files.
         */
        fun newAllMediasAlbumInstance(title: String?) = MediaAlbum(title = title, id = ALL_MEDIA_ALBUM_ID)
    }
}
