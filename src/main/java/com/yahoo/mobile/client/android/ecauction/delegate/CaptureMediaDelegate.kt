/*
 * Starts the camera to capture into a media-store entry that is inserted beforehand, then turns
 * the camera's result into a MediaItem. showCamera must run first: it inserts the entry, stores
 * its Uri and the newest media id, and starts the camera with request code 100.
 * handleCapturedMediaResult then reads the entry back on success, or removes media by the stored
 * id otherwise. Either way it clears the Uri, so a later result returns null.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import java.io.File
import org.greenrobot.eventbus.EventBus

class CaptureMediaDelegate {
    /**
     * Set by showCamera and cleared after each result. While it is null, handleCapturedMediaResult
     * does nothing and returns null.
     */
    private var captureMediaUri: Uri? = null
    /**
     * Int.MIN_VALUE marks the stored id as already removed, which makes removeDuplicatedMedia skip
     * its delete.
     */
    private var captureMediaId: Int = 0

    private fun getMediaItemFromUri(client: Fragment, uri: Uri, mediaType: MediaItem.Type): MediaItem? {
        val context = client.context ?: return null
        var mediaItem: MediaItem? = null
        // Only the first row is read. An empty cursor or a null query result leaves the item null.
        context.contentResolver.query(uri, mediaType.queryColumns, null, null, null)?.use {
            if (it.moveToFirst()) {
                mediaItem = MediaItem.createFromCursor(it, mediaType)
            }
        }
        return mediaItem
    }

    private fun removeDuplicatedMedia(client: Fragment, mediaType: MediaItem.Type ) {
        val context = client.context ?: return
        val lastMediaId = MediaUtils.getLastMediaId(context, mediaType)
        // For example, if the stored id is 40 and the newest row is 41, row 41 is deleted. If the
        // newest is still 40, nothing is deleted.
        if (captureMediaId != Int.MIN_VALUE && captureMediaId != lastMediaId) {
            // the newest media entry is not the one reserved for the capture, so delete it
            context.contentResolver.delete(mediaType.columnExternalContentUri, MediaStore.MediaColumns._ID + "=?",
                    arrayOf(lastMediaId.toString()))
        }
    }

    private fun requestNewCapturedMediaUri(client: Fragment, mediaType: MediaItem.Type ): Uri? {
        val context = client.context ?: return null
        val albumFile = Environment.getExternalStoragePublicDirectory(mediaType.directoryEnvironment).absolutePath
        val file = File(albumFile)
        // The entry is inserted only when the public directory exists or can be created. Otherwise
        // a null Uri goes to the camera as EXTRA_OUTPUT.
        if (file.exists() || file.mkdirs()) {
            return context.contentResolver.insert(mediaType.columnExternalContentUri, mediaType.insertContentValues)
        } else {
            return null
        }
    }

    fun handleCapturedMediaResult(client: Fragment, resultCode: Int, mediaType: MediaItem.Type): MediaItem? {
        val context = client.context ?: return null
        var mediaItem: MediaItem? = null
        if (captureMediaUri != null) {
            if (resultCode == Activity.RESULT_OK) {
                mediaItem = getMediaItemFromUri(client, captureMediaUri!!, mediaType)
                mediaItem?.path?.let { MediaUtils.addMediaToGallery(context, it) }
                removeDuplicatedMedia(client, mediaType)
                // The sticky event is posted even when no item could be read.
                EventBus.getDefault().postSticky(ECEventObject(ECEventObject.EcEventType.NEW_MEDIA_ITEM_CREATED, mediaItem))
            } else {
                MediaUtils.removeMediaById(context, captureMediaId, true, mediaType)
                captureMediaId = Int.MIN_VALUE
            }
            captureMediaUri = null
        }
        return mediaItem
    }

    fun showCamera(client: Fragment, mediaType: MediaItem.Type  ) {
        val cameraIntent = MediaUtils.getCameraIntent(mediaType)
        captureMediaUri = requestNewCapturedMediaUri(client,mediaType)
        // This is read after the insert, so the newest id at this point is the value that
        // removeDuplicatedMedia compares against later.
        captureMediaId = MediaUtils.getLastMediaId(client.context,mediaType)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureMediaUri)
        client.startActivityForResult(cameraIntent, 100)
    }



    companion object {
        private val TAG: String = CaptureMediaDelegate::class.java.simpleName
    }
}
