package com.yahoo.mobile.client.android.ecstore.mediapicker.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecstore.mediapicker.MediaPickerConstants
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem

/**
 * Keeps the pending capture's URI and the newest media id as shared state, so only one camera
 * capture can be in flight at a time.
 */
object CaptureMediaDelegate {

    private val TAG = CaptureMediaDelegate::class.java.simpleName

    /**
     * An uri to store the file of the image captured from camera.
     */
    private var captureMediaUri: Uri? = null

    /**
     * Id of the newest media item when the camera was launched, used to find a duplicated item in the media store.
     */
    private var captureMediaId = 0

    private fun getMediaItemFromUri(context: Context, photoUri: Uri, mediaType: MediaItem.Type): MediaItem? {
        context.contentResolver?.query(photoUri, mediaType.queryColumns, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return MediaItem.createFromCursor(cursor, mediaType)
            }
        }
        return null
    }

    // If the newest media item is not the one recorded before the capture, it is a second entry
    // for the same capture; remove it to avoid a duplicated item in the gallery.
    private fun removeDuplicatedMedia(context: Context, mediaType: MediaItem.Type) {
        val lastMediaId = MediaUtils.getLastMediaId(context, mediaType)

        // Int.MIN_VALUE means no media existed or the id was already consumed, so nothing is
        // compared or deleted then.
        if (captureMediaId != Int.MIN_VALUE && captureMediaId != lastMediaId) {
            context.contentResolver.delete(
                mediaType.columnExternalContentUri, BaseColumns._ID + "=?",
                arrayOf(lastMediaId.toString())
            )
        }
    }

    private fun requestNewCapturedMediaUri(context: Context, mediaType: MediaItem.Type): Uri? {
        context.getExternalFilesDir(mediaType.directoryEnvironment)?.let { file ->
            if (!file.exists() && !file.mkdirs()) {
                return null
            }
        }

        // The media store row is created before the camera starts so the camera writes into it
        // through EXTRA_OUTPUT; null here leaves the intent without a target.
        return context.contentResolver.insert(mediaType.columnExternalContentUri, mediaType.insertContentValues)
    }

    fun createCameraIntent(context: Context, mediaType: MediaItem.Type): Intent {
        captureMediaUri = requestNewCapturedMediaUri(context, mediaType)
        // Read after the insert, so the recorded id may be the new empty row rather than an older
        // item.
        captureMediaId = MediaUtils.getLastMediaId(context, mediaType)

        return MediaUtils.getCameraIntent(mediaType).also {
            it.putExtra(MediaStore.EXTRA_OUTPUT, captureMediaUri)
        }
    }

    fun handleCapturedMediaResult(context: Context, resultCode: Int, mediaType: MediaItem.Type): MediaItem? {
        var mediaItem: MediaItem? = null

        if (captureMediaUri != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A row with no readable first record yields null, and the gallery scan is then
                // skipped.
                mediaItem = getMediaItemFromUri(context, captureMediaUri!!, mediaType)?.let { capturedMediaItem ->
                    capturedMediaItem.path?.let {
                        MediaUtils.addMediaToGallery(context, it)
                    }
                    capturedMediaItem
                }

                // Runs even when the lookup above returned null.
                removeDuplicatedMedia(context, mediaType)

            } else {
                // Any result other than RESULT_OK (e.g. RESULT_CANCELED)
                MediaUtils.removeMediaById(context, captureMediaId, true, mediaType)
                // Blocks a later removeDuplicatedMedia call from deleting by this stale id.
                captureMediaId = Int.MIN_VALUE
            }

            // Cleared on every result so a second call without a new capture returns null.
            captureMediaUri = null
        }

        return mediaItem
    }

    fun showCamera(client: Fragment, mediaType: MediaItem.Type) {
        // A detached fragment has no context, and then no capture starts and no state changes.
        client.context?.let { context ->
            createCameraIntent(context, mediaType).also {
                // Request code for taking a photo
                client.startActivityForResult(it, MediaPickerConstants.REQUEST_MEDIA_CAPTURE)
            }
        }
    }

}
