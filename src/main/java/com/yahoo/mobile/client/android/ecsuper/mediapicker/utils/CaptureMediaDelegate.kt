/*
 * Runs a camera capture into a MediaStore row. createCameraIntent inserts the row and remembers
 * its uri and the id of the most recently taken media, and handleCapturedMediaResult must follow
 * with the activity result. Both calls share this singleton's state. The uri is cleared after
 * handling, so a second handle call returns null.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

object CaptureMediaDelegate {
    private var captureMediaUri: Uri? = null
    /**
     * Int.MIN_VALUE marks no known id, and MediaUtils.removeMediaById ignores it.
     */
    private var captureMediaId = 0

    private fun getMediaItemFromUri(context: Context, uri: Uri, mediaType: MediaItem.Type): MediaItem? {
        val cursor = context.contentResolver.query(
            uri,
            mediaType.queryColumns,
            null, null, null
        )

        cursor?.use {
            if (it.moveToFirst()) {
                return MediaItem.createFromCursor(it, mediaType)
            }
        }
        return null
    }

    /**
     * Looks up the newest id again and deletes that row when it differs from the id stored at
     * capture time, unless the stored id is the sentinel.
     */
    private fun removeDuplicatedMedia(context: Context, mediaType: MediaItem.Type) {
        val mediaId = MediaUtils.getLastMediaId(context, mediaType)
        if(captureMediaId != Int.MIN_VALUE && captureMediaId != mediaId) {
            context.contentResolver.delete(
                mediaType.columnExternalContentUri,
                BaseColumns._ID + "=?", arrayOf(mediaId.toString())
            )
        }
    }

    private fun requestNewCapturedMediaUri(context: Context, mediaType: MediaItem.Type): Uri? {
        return context.contentResolver.insert(mediaType.columnExternalContentUri, mediaType.insertContentValues)
    }

    fun createCameraIntent(context: Context, mediaType: MediaItem.Type): Intent {
        captureMediaUri = requestNewCapturedMediaUri(context, mediaType)
        captureMediaId = MediaUtils.getLastMediaId(context, mediaType)
        val intent = MediaUtils.getCameraIntent(mediaType)
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            captureMediaUri
        )
        return intent
    }

    /**
     * On RESULT_OK, reads the inserted row, asks the media scanner to index its file and runs the
     * duplicate check. Otherwise, it deletes the stored row on a background thread and resets the
     * id.
     */
    fun handleCapturedMediaResult(context: Context, resultCode: Int, mediaType: MediaItem.Type): MediaItem? {
        var item: MediaItem? = null
        captureMediaUri?.let {
            if (resultCode == Activity.RESULT_OK) {
                item = getMediaItemFromUri(context, it, mediaType)
                item?.path?.also { path ->
                    MediaUtils.addMediaToGallery(context, path)
                }
                removeDuplicatedMedia(context, mediaType)
            } else {
                MediaUtils.removeMediaById(context, captureMediaId, true, mediaType)
                captureMediaId = Integer.MIN_VALUE
            }

            captureMediaUri = null
        }

        return item
    }
}
