/*
 * Handles camera capture and temporary media files for images and videos: it builds capture
 * intents, names output files under a per-type cache directory, and cleans up both those files and
 * MediaStore rows. Media ids flow from getLastMediaId into removeMediaById, which uses
 * Integer.MIN_VALUE to mean no id was found. Deletion of rows and of the cache directory runs on
 * new threads that nothing joins, so callers get no result or completion signal.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import java.io.File

class MediaUtils private constructor() {
    companion object {
        const val VIDEO_DURATION_LIMITATION = 30 // seconds

        /**
         * Deletes depth first, so children go before their directory, since a directory must be
         * empty to be deleted. If listFiles returns null the children are skipped but the delete
         * is still tried, and every delete result is ignored.
         */
        private fun deleteDir(currentFile: File) {
            if (!currentFile.exists()) {
                return
            }
            val baseDir: File? = if (currentFile.isDirectory) currentFile else null

            if (baseDir != null) {
                val currentDirFiles = baseDir.listFiles()
                currentDirFiles?.let {
                    for (file in it) {
                        deleteDir(file)
                    }
                }
            }
            currentFile.delete()
        }

        /**
         * Returns the per-type subfolder of the app cache directory and creates it on demand.
         */
        private fun getMediaDirectory(context: Context, mediaType: MediaItem.Type): File =
            File(context.cacheDir, mediaType.directoryEnvironment)
                .also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }

        /**
         * Returns null for id 0 or a missing context. Otherwise it reads only the first row
         * matching the id, and use closes the cursor.
         */
        private fun getMediaItemById(context: Context?, mediaId: Int, mediaType: MediaItem.Type): MediaItem? {
            if (mediaId == 0 || context == null) {
                return null
            }

            context.contentResolver.query(
                mediaType.columnExternalContentUri,
                mediaType.queryColumns,
                "_id=?",
                arrayOf(mediaId.toString()),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return MediaItem.createFromCursor(cursor, mediaType)
                }
            }

            return null
        }

        fun addMediaToGallery(context: Context, filePath: String) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = Uri.fromFile(File(filePath))
            }
            context.sendBroadcast(intent)
        }

        fun deleteFile(path: String?) {
            if (path.isNullOrEmpty()) {
                return
            }
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }

        /**
         * The when covers both media types, and video capture is capped at
         * VIDEO_DURATION_LIMITATION seconds through the duration extra.
         */
        fun getCameraIntent(mediaType: MediaItem.Type): Intent =
            when(mediaType) {
                MediaItem.Type.IMAGE -> Intent().apply { action = MediaStore.ACTION_IMAGE_CAPTURE }
                MediaItem.Type.VIDEO -> Intent().apply {
                    action = MediaStore.ACTION_VIDEO_CAPTURE
                    putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION_LIMITATION)
                }
            }

        /**
         * Integer.MIN_VALUE is returned when there is no context or no row, and removeMediaById
         * treats that as nothing to remove.
         */
        fun getLastMediaId(context: Context?, mediaType: MediaItem.Type): Int {
            if (context == null) {
                return Integer.MIN_VALUE
            }

            var result = Integer.MIN_VALUE
            // Sorting by date taken, descending, makes the first row the most recent item.
            context.contentResolver.query(
                mediaType.columnExternalContentUri,
                mediaType.queryColumns,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                    result = cursor.getInt(index)
                }
            }
            return result
        }

        fun getOutputFileString(
            context: Context,
            id: Int,
            mediaType: MediaItem.Type
        ): File {
            val dir = getMediaDirectory(context, mediaType)
            // The name joins the current time, the id and the extension with no separator, e.g.
            // time 1000 and id 7 give "10007" plus the extension. Only the directory is created,
            // not the file.
            val filename = ECSuperTimeUtils.getCurrentTime().toString() + id.toString() + mediaType.fileExtension
            return File(dir, filename)
        }

        private fun cleanUpMediaById(
            contentResolver: ContentResolver,
            mediaId: Int,
            mediaType: MediaItem.Type
        ) {
            contentResolver.delete(
                mediaType.columnExternalContentUri,
                "_id=?",
                arrayOf(mediaId.toString())
            )
        }

        fun clearUploadTempFiles(context: Context, mediaType: MediaItem.Type) {
            Thread(getTempFilesToClearUpRunnable(context, mediaType), "thread-clear-upload-temp-files").start()
        }

        fun getRemoveMediaItemByIdRunnable(
            context: Context?,
            mediaId: Int,
            isAddOp: Boolean,
            mediaType: MediaItem.Type
        ): Runnable = Runnable {
            if (context == null) {
                return@Runnable
            }

            val mediaItem = getMediaItemById(context, mediaId, mediaType)
            if (mediaItem != null) {
                val uri = Uri.parse("file://" + mediaItem.path)
                // For an add operation the row is always removed. Otherwise it is removed only
                // when the file at the item's path no longer exists.
                if (isAddOp) {
                    cleanUpMediaById(context.contentResolver, mediaId, mediaType)
                } else {
                    val fileToDelete = uri.path?.let { File(it) }
                    fileToDelete?.let {
                        if (!it.exists()) {
                            cleanUpMediaById(context.contentResolver, mediaId, mediaType)
                        }
                    }
                }
            }
        }

        /**
         * Removes the whole per-type directory, itself included, and getMediaDirectory recreates
         * it at its next use.
         */
        fun getTempFilesToClearUpRunnable(context: Context, mediaType: MediaItem.Type): Runnable = Runnable {
            deleteDir(getMediaDirectory(context, mediaType))
        }

        fun removeMediaById(
            context: Context?,
            mediaId: Int,
            isAddOp: Boolean,
            mediaType: MediaItem.Type
        ) {
            // Skips the sentinel from getLastMediaId; id 0 is filtered later in getMediaItemById.
            if (mediaId == Integer.MIN_VALUE) {
                return
            }
            Thread(getRemoveMediaItemByIdRunnable(context, mediaId, isAddOp, mediaType), "thread-remove-image-by-id")
                .start()
        }
    }
}
