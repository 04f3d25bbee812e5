/*
 * An album that Parcelize lets travel in Bundles, with @Keep keeping it through shrinking. The id
 * -1 marks the all-media album, which newAllMediasAlbumInstance builds with only a title and
 * default counts.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class MediaAlbum(
        var title: String? = null,
        var path: String? = null,
        var id: Long = -1L,
        var lastMediaDateTaken: Long = 0L,
        var count: Long = 0L,
        var isSelected: Boolean = false,
        var lastMedia: MediaItem? = null
) : Parcelable {
    companion object {
        const val ALL_MEDIA_ALBUM_ID = -1L
        fun newAllMediasAlbumInstance(title: String?): MediaAlbum {
            return MediaAlbum(title = title, id = ALL_MEDIA_ALBUM_ID)
        }
    }
}
