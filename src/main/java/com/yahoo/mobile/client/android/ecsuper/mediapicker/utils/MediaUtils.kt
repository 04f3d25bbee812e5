/*
 * Static helpers for picker media around MediaStore and a per-type cache directory. Removals and
 * temp-file cleanup run on new threads. Id-based helpers treat Int.MIN_VALUE from getLastMediaId
 * as no id, and removal first loads the row by id, then deletes it by _ID from the type's external
 * content uri. The camera intent and output file names for the capture flow are built here too.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import java.io.File

class MediaUtils private constructor() {

    companion object {
        /**
         * Passed as MediaStore.EXTRA_DURATION_LIMIT, which is measured in seconds, so recordings
         * are capped at 30 seconds.
         */
        private const val VIDEO_DURATION_LIMITATION = 30

        @JvmStatic
        fun addMediaToGallery(context: Context, filePath: String) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val file = File(filePath)
            val uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
        }

        @JvmStatic
        fun clearUploadTempFiles(context: Context, mediaType: MediaItem.Type) {
            // Deletes the whole cache directory for the type off the calling thread, and callers
            // get no completion signal.
            Thread(getTempFilesToClearUpRunnable(context, mediaType), "thread-clear-upload-temp-files").start()
        }

        @JvmStatic
        fun deleteFile(filePath: String?) {
            // Null, empty or missing paths are ignored, and a failed delete is not reported.
            filePath?.let {
                if (it.isNotEmpty()) {
                    val file = File(it)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }

        @JvmStatic
        fun getLastMediaId(context: Context?, mediaType: MediaItem.Type): Int {
            // Stays Int.MIN_VALUE when the context is null, the query returns no cursor or rows,
            // or the _ID column is absent.
            var id = Int.MIN_VALUE
            context?.also {
                // Sorted by datetaken descending, so the first row is the most recently taken
                // item.
                it.contentResolver.query(
                    mediaType.columnExternalContentUri,
                    mediaType.queryColumns, null, null, "datetaken DESC"
                )?.use { c ->
                    if (c.moveToFirst()) {
                        val idColumn = c.getColumnIndex(BaseColumns._ID)
                        if (idColumn >= 0) {
                            id = c.getInt(idColumn)
                        }
                    }
                }
            }
            return id
        }

        @JvmStatic
        fun getOutputFileString(context: Context, index: Int, mediaType: MediaItem.Type): File {
            // The name joins current millis, index and the type's extension, so distinct indexes
            // in the same millisecond don't collide.
            return File(
                getMediaDirectory(context, mediaType),
                "${System.currentTimeMillis()}}$index${mediaType.fileExtension}"
            )
        }

        @JvmStatic
        fun getRemoveMediaItemByIdRunnable(
            context: Context?,
            id: Int,
            forceDelete: Boolean,
            mediaType: MediaItem.Type
        ): Runnable {
            return Runnable {
                context ?: return@Runnable
                // Nothing is deleted when no row with this id exists.
                getMediaItemById(context, id, mediaType)?.also { item ->
                    val uri = Uri.parse("file://" + item.path)
                    // forceDelete removes the row outright. Otherwise the row is removed only when
                    // its file no longer exists on disk.
                    if (forceDelete) {
                        cleanUpMediaById(context.contentResolver, id, mediaType)
                    } else {
                        val path = uri.path
                        if (path != null && !File(path).exists()) {
                            cleanUpMediaById(context.contentResolver, id, mediaType)
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun getTempFilesToClearUpRunnable(context: Context, mediaType: MediaItem.Type): Runnable {
            return Runnable {
                deleteDir(
                    getMediaDirectory(
                        context,
                        mediaType
                    )
                )
            }
        }

        @JvmStatic
        fun removeMediaById(context: Context?, id: Int, forceDelete: Boolean, mediaType: MediaItem.Type) {
            // Skips the sentinel, so no thread is started when no id was found.
            if (id == Integer.MIN_VALUE) {
                return
            }
            Thread(
                getRemoveMediaItemByIdRunnable(
                    context,
                    id,
                    forceDelete,
                    mediaType
                ), "thread-remove-image-by-id"
            ).start()
        }

        fun getCameraIntent(mediaType: MediaItem.Type): Intent {
            return when (mediaType) {
                MediaItem.Type.IMAGE -> Intent().apply {
                    action = MediaStore.ACTION_IMAGE_CAPTURE
                }
                MediaItem.Type.VIDEO -> Intent().apply {
                    action = MediaStore.ACTION_VIDEO_CAPTURE
                    putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION_LIMITATION)
                }
            }
        }

        private fun cleanUpMediaById(contentResolver: ContentResolver, id: Int, mediaType: MediaItem.Type) {
            contentResolver.delete(
                mediaType.columnExternalContentUri,
                BaseColumns._ID + "=?", arrayOf(id.toString())
            )
        }

        private fun deleteDir(dir: File) {
            if (!dir.exists()) {
                return
            }

            // Recurses into children first because File.delete fails on a non-empty directory,
            // while plain files skip the loop and are deleted directly.
            val files = dir.takeIf { it.isDirectory }
            files?.listFiles()?.forEach {
                deleteDir(it)
            }
            dir.delete()
        }

        private fun getMediaDirectory(context: Context, mediaType: MediaItem.Type): File {
            val dir =
                File(context.cacheDir, mediaType.directoryEnvironment)
            // Created on demand, so a later call still gets the directory after deleteDir removed
            // it.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

        private fun getMediaItemById(context: Context?, id: Int, mediaType: MediaItem.Type): MediaItem? {
            // Id 0 is treated as missing, like a null context.
            if (id == 0 || context == null) {
                return null
            }

            val cursor = context.contentResolver.query(
                mediaType.columnExternalContentUri,
                mediaType.queryColumns, BaseColumns._ID + "=?",
                arrayOf(id.toString()), null
            )

            cursor?.use {
                if (it.moveToFirst()) {
                    return MediaItem.createFromCursor(it, mediaType)
                }
            }
            return null
        }
    }
}
