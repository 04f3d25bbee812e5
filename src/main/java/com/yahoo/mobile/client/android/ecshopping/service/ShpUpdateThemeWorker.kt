/*
 * Checks for a new cover-page theme at most once per calendar day and stores its background and
 * foreground images locally. doWork reads the shared preference timestamps, fetches the current
 * cover image, and returns early when none is offered or its start time is not newer than the
 * stored one. Otherwise ImageDownloader writes each image into the file that ShpCoverPageManager
 * maps to its type. The start timestamp is stored only after both images succeed. enqueueWork
 * schedules the worker to run only when a network connection is available.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateUtils
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCoverImage
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpCoverPageFileType
import com.yahoo.mobile.client.android.ecshopping.util.ShpCoverPageManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

// Launches a one time request to update the theme in the background.
class ShpUpdateThemeWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * The result is always success, so WorkManager never retries, and a failed attempt is picked
     * up only on another day's run.
     */
    override fun doWork(): Result {
        // If last checking time is during today then skip
        val lastCheckedTimestamp: Long = ShpPreferenceUtils.themeLastCheckedTimestamp
        if (DateUtils.isToday(lastCheckedTimestamp)) {
            return Result.success()
        } else {
            // The check time is saved before the fetch, so a fetch that fails still counts as
            // today's check.
            ShpPreferenceUtils.themeLastCheckedTimestamp =  System.currentTimeMillis()
        }
        // Waits on the first value emitted by the client flow and blocks the worker's background
        // thread until it arrives.
        val coverImage = runBlocking {
            ShpShoppingClient.getInstance().getCoverImage().first()
        }

        // Clearing the stored start time means the next valid image is treated as new, whatever
        // its start time.
        if (coverImage == ShpCoverImage.NOT_FOUND || !coverImage.isValid()) {
            ShpPreferenceUtils.themeStartTimestamp = 0
            return Result.success()
        }
        // For example, a stored start of 1000 with an image start of 1000 skips the download,
        // while 2000 proceeds.
        if (coverImage.getStartTimeMillis() <= ShpPreferenceUtils.themeStartTimestamp) {
            return Result.success()
        }
        try {
            // Reset start time first in case download errored while updating
            ShpPreferenceUtils.themeStartTimestamp = 0

            // Both downloads run one after the other, and a false result from the first does not
            // stop the second. An exception, though, skips the rest.
            val downloader = ImageDownloader()
            val bg = downloader.download(ShpCoverPageFileType.COVER_BACKGROUND_IMAGE, coverImage.backgroundImageUrl)
            val fg = downloader.download(ShpCoverPageFileType.COVER_FOREGROUND_IMAGE, coverImage.foregroundImageUrl)

            // Apply start time on successful only
            if (bg && fg) {
                ShpPreferenceUtils.themeStartTimestamp = coverImage.getStartTimeMillis()
            }
        } catch (throwable: Throwable) {
            // Errors are only logged, and themeStartTimestamp stays 0 so a later run downloads
            // again.
            throwable.printStackTrace()
        }
        return Result.success()
    }

    private class ImageDownloader {

        /**
         * Resolves the destination file for the given image type before downloading.
         */
        fun download(fileType: ShpCoverPageFileType, url: String?): Boolean {
            return download(ShpCoverPageManager.getThemeFile(fileType), url)
        }

        /**
         *
         * @return true if image could be downloaded successfully, otherwise false
         * @throws Exception
         */
        @Throws(java.lang.Exception::class)
        private fun download(picFile: File, url: String?): Boolean {
            // A missing URL removes any stale file for that type. A failed delete throws, and
            // doWork catches it.
            if (url.isNullOrEmpty()) {
                if (picFile.exists() && !picFile.delete()) {
                    throw IOException("Failed to delete previous image file")
                }
                // Return false so the current start time is not applied
                return false
            }

            // A null bitmap still reaches saveImage, which leaves the destination file empty and
            // returns false.
            val response = ShpEnvironment.config.imageLoader.loadAsBitmap(url)
            return saveImage(picFile, response)
        }

        @Throws(java.lang.Exception::class)
        private fun saveImage(dst : File, bitmap : Bitmap?): Boolean {
            // Opening the stream creates or truncates dst, and use closes it on every exit path,
            // including the return inside.
            FileOutputStream(dst).use { fos ->
                var successful = false
                try {
                    if (bitmap != null) {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        successful = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    fos.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return successful
            }
        }
    }


    companion object {

        private const val TAG = "ShpUpdateThemeWorker"

        /**
         * Creates one time work request to queue. Work requires a connected network. Intended to update theme
         */
        fun enqueueWork(context: Context) {
            // WorkManager holds the request until a network connection is available.
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val uploadWorkRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<ShpUpdateThemeWorker>()
                .setConstraints(constraints)
                .addTag(TAG)
                .build()
            // Plain enqueue does not deduplicate, so repeated calls queue separate runs. Extra
            // runs on the same day return at the daily check.
            WorkManager.getInstance(context).enqueue(uploadWorkRequest)
        }
    }

}
