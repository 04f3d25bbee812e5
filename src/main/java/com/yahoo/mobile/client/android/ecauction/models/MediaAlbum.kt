/*
 * Holds one media album's title, path, id, newest-media date, item count, selection flag and
 * newest item as a Parcelable value; the defaults describe the all-media album, which the
 * companion factory builds with a caller-given title.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class MediaAlbum(
    var title: String? = null,
    var path: String? = null,
    /**
     * 相簿ID
     */
    var id: Long = ALL_MEDIA_ALBUM_ID,
    /**
     * 相簿最後一張相片的日期
     */
    var lastMediaDateTaken: Long = 0L,
    var count: Long = 0L,
    var isSelected: Boolean = false,
    var lastMedia: MediaItem? = null,
): Parcelable {


    companion object{
        /**
         * 全部照片相簿的資料夾ID固定帶-1
         */
        const val ALL_MEDIA_ALBUM_ID = -1L

        /**
         * For example, passing "All" gives id -1, title "All", count 0, isSelected false and no
         * lastMedia.
         */
        fun newAllMediasAlbumInstance(allAlbumTitle: String?): MediaAlbum {
            return MediaAlbum().apply {
                id = ALL_MEDIA_ALBUM_ID
                title = allAlbumTitle
            }
        }
    }
}
