/*
 * Static helpers for camera capture intents, MediaStore lookups and deletions, and temporary media
 * files under the app cache directory. Media deletion and temp-file cleanup each run on a newly
 * started thread, so callers return before the work finishes. Int.MIN_VALUE is the "no media" id:
 * getLastMediaId returns it when nothing is found, and removeMediaById ignores it.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem

import java.io.File

class MediaUtils private constructor() {

    companion object {

        const val VIDEO_DURATION_LIMITATION = 30

        @JvmStatic
        fun addMediaToGallery(context: Context, filePath: String) {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val imageFile = File(filePath)
            mediaScanIntent.data = Uri.fromFile(imageFile)
            context.sendBroadcast(mediaScanIntent)
        }

        @JvmStatic
        fun clearUploadTempFiles(context: Context, mediaType: MediaItem.Type) {
            // Each call starts its own thread, so overlapping calls can delete the same directory
            // concurrently.
            Thread(getTempFilesToClearUpRunnable(context, mediaType), "thread-clear-upload-temp-files").start()
        }

        @JvmStatic
        fun deleteFile(filePath: String?) {
            if (filePath.isNullOrEmpty()) {
                return
            }

            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }

        fun getCameraIntent(mediaType: MediaItem.Type): Intent {
            // The when is exhaustive over the two media types, so adding a type requires a branch
            // here.
            return when (mediaType) {
                MediaItem.Type.IMAGE -> Intent().also {
                    it.action = MediaStore.ACTION_IMAGE_CAPTURE
                }

                MediaItem.Type.VIDEO -> Intent().also {
                    it.action = MediaStore.ACTION_VIDEO_CAPTURE
                    // The extra is read in seconds, so video recording is capped at 30 seconds.
                    it.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION_LIMITATION)
                }
            }
        }

        @JvmStatic
        fun getLastMediaId(context: Context?, mediaType: MediaItem.Type): Int {
            // Rows are sorted newest first by date taken, so the first row's id is the most recent
            // item; a null context, a null cursor or an empty result all fall through to
            // Int.MIN_VALUE.
            context?.contentResolver?.query(
                    mediaType.columnExternalContentUri, mediaType.queryColumns, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
                }
            }

            return Int.MIN_VALUE
        }

        @JvmStatic
        fun getOutputFileString(context: Context, id: Int, mediaType: MediaItem.Type): File {
            // The file lives in the cache media directory, which is created first if it does not
            // exist.
            return File(getMediaDirectory(context, mediaType),
                    "${System.currentTimeMillis()}}$id${mediaType.fileExtension}")
        }

        @JvmStatic
        fun getRemoveMediaItemByIdRunnable(context: Context?, id: Int, forceDelete: Boolean,
            mediaType: MediaItem.Type): Runnable {
            return Runnable {
                // A null context makes the runnable a no-op instead of failing on the background
                // thread.
                if (context == null) {
                    return@Runnable
                }

                getMediaItemById(context, id, mediaType)?.let {
                    // The stored path is wrapped as a file URI and parsed back, so uri.path yields
                    // the plain filesystem path used for the existence check.
                    val filepath = "file://${it.path}"
                    val uri = Uri.parse(filepath)

                    // With forceDelete the MediaStore row is deleted unconditionally; otherwise it
                    // is deleted only when its file is already gone from disk, which clears stale
                    // entries but keeps live ones.
                    if (forceDelete) {
                        cleanUpMediaById(context.contentResolver, id, mediaType)
                    } else {
                        uri.path?.let { path ->
                            val file = File(path)
                            if (!file.exists()) {
                                cleanUpMediaById(context.contentResolver, id, mediaType)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun getTempFilesToClearUpRunnable(context: Context, mediaType: MediaItem.Type): Runnable {
            return Runnable { deleteDir(getMediaDirectory(context, mediaType)) }
        }

        @JvmStatic
        fun removeMediaById(context: Context?, id: Int, forceDelete: Boolean, mediaType: MediaItem.Type) {
            // Skipping the sentinel avoids starting a thread when there is no recorded media id.
            if (id == Int.MIN_VALUE) {
                return
            }

            Thread(getRemoveMediaItemByIdRunnable(context, id, forceDelete, mediaType),
                    "thread-remove-image-by-id").start()
        }

        private fun cleanUpMediaById(contentResolver: ContentResolver, id: Int, mediaType: MediaItem.Type) {
            contentResolver.delete(mediaType.columnExternalContentUri, BaseColumns._ID + "=?",
                    arrayOf(id.toString()))
        }

        private fun deleteDir(dir: File) {
            if (!dir.exists()) {
                return
            }

            if (dir.isDirectory) {
                // Children are deleted first because File.delete fails on a non-empty directory; a
                // null listFiles result simply skips to deleting the directory itself.
                dir.listFiles()?.forEach {
                    deleteDir(it)
                }
            }

            dir.delete()
        }

        private fun getMediaDirectory(context: Context, mediaType: MediaItem.Type): File {
            val mediaDir = File(context.cacheDir, mediaType.directoryEnvironment)
            if (!mediaDir.exists()) {
                mediaDir.mkdirs()
            }

            return mediaDir
        }

        private fun getMediaItemById(context: Context?, id: Int, mediaType: MediaItem.Type): MediaItem? {
            // An id of 0 is treated as no item and returns null without a query.
            if (id == 0 || context == null) {
                return null
            }

            context.contentResolver.query(mediaType.columnExternalContentUri, mediaType.queryColumns, "${BaseColumns._ID}=?", arrayOf("$id"), null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return MediaItem.createFromCursor(cursor, mediaType)
                }
            }

            return null
        }

    }

}
