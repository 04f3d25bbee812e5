package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * An image or video of the device's media store, as listed by the picker.
 *
 * @property id media store row id
 * @property orientation rotation in degrees to show the thumbnail upright
 * @property duration video length in milliseconds (0 for images)
 * @property size file size in bytes
 */
@Keep
@Parcelize
data class MediaItem(
    var id: Int = 0,
    var path: String? = null,
    var thumbnailPath: String? = null,
    var bucketDisplayName: String? = null,
    var orientation: Float = 0f,
    var duration: Long = 0,
    var size: Long = 0,
    var mimeType: String? = null,
) : Parcelable {

    /**
     * The thumbnail when there is one, else the file itself.
     */
    @IgnoredOnParcel
    val displayPath: String?
        get() = if (thumbnailPath.isNullOrEmpty()) path else thumbnailPath

    /**
     * Media store tables, columns and capture settings of each kind of media.
     */
    @Suppress("DEPRECATION")
    enum class Type(
        val columnExternalContentUri: Uri,
        val queryColumns: Array<String>,
        val columnThumbUri: Uri,
        val columnThumbnailColumns: Array<String>,
        val columnThumbnailId: String,
        val columnThumbnailData: String,
        val directoryEnvironment: String,
        val fileExtension: String,
        private val captureMimeType: String
    ) {
        IMAGE(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                BaseColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE
            ),
            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID),
            MediaStore.Images.Thumbnails.IMAGE_ID,
            MediaStore.Images.Thumbnails.DATA,
            Environment.DIRECTORY_PICTURES,
            ".jpg",
            "image/jpeg"
        ),
        VIDEO(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                BaseColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE
            ),
            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID),
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.DATA,
            Environment.DIRECTORY_MOVIES,
            ".mp4",
            "video/mp4"
        );

        /**
         * Values of the row a camera app writes a new capture into; a new instance each time.
         */
        val insertContentValues: ContentValues
            get() = ContentValues().apply {
                put(MediaStore.MediaColumns.MIME_TYPE, captureMimeType)
            }
    }

    companion object {

        /**
         * The item that stands for the take-photo action at the head of the picker; its id is -1.
         */
        @JvmStatic
        fun createTakePhotoAction(): MediaItem = MediaItem(id = -1)

        /**
         * Reads the item at the cursor's current row; columns the query did not select keep their
         * defaults.
         */
        @JvmStatic
        fun createFromCursor(cursor: Cursor, mediaType: Type): MediaItem {
            fun index(column: String) = cursor.getColumnIndex(column)
            return MediaItem().apply {
                index(BaseColumns._ID).takeIf { it >= 0 }?.let { id = cursor.getInt(it) }
                index(MediaStore.MediaColumns.DATA).takeIf { it >= 0 }?.let { path = cursor.getString(it) }
                index(MediaStore.MediaColumns.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
                index(MediaStore.MediaColumns.MIME_TYPE).takeIf { it >= 0 }?.let { mimeType = cursor.getString(it) }
                index(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME).takeIf { it >= 0 }?.let {
                    bucketDisplayName = cursor.getString(it)
                }
                when (mediaType) {
                    Type.IMAGE -> index(MediaStore.Images.ImageColumns.ORIENTATION).takeIf { it >= 0 }?.let {
                        orientation = cursor.getInt(it).toFloat()
                    }
                    Type.VIDEO -> index(MediaStore.Video.VideoColumns.DURATION).takeIf { it >= 0 }?.let {
                        duration = cursor.getLong(it)
                    }
                }
            }
        }
    }
}
