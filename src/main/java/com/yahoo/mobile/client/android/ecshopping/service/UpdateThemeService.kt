/*
 * Refreshes the cover theme images at most once per calendar day, and only when the server's cover
 * image has a later start time than the one already stored. Progress is tracked in two preference
 * timestamps: the last-checked time gates the daily run, and the theme start time records which
 * cover is on disk. The start time is set to 0 before downloading and is written back only when
 * both images are saved. A cover that is missing or invalid also resets it to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.format.DateUtils
import androidx.core.app.JobIntentService
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImage
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ThemeFileType
import com.yahoo.mobile.client.android.ecshopping.util.ThemeManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UpdateThemeService : JobIntentService() {
    companion object {
        fun enqueueWork(context: Context) {
            enqueueWork(context, UpdateThemeService::class.java, JOB_ID, Intent())
        }
        private const val JOB_ID = 1000
    }

    override fun onHandleWork(intent: Intent) {
        if (DateUtils.isToday(PreferenceUtils.getThemeLastCheckedTimestamp())) {
            // Do not check theme if it is checked today.
            return
        }
        // The check time is recorded before the network call, so a failed fetch still counts as
        // today's check and is not retried until the next day.
        PreferenceUtils.setThemeLastCheckedTimestamp(System.currentTimeMillis())
        val coverImage = try {
            ECShoppingClient.instance.getCoverImage().blockingGet()
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        if (coverImage == CoverImage.NOT_FOUND || !coverImage.isValid()) {
            // Cover image is not set, reset to default theme.
            PreferenceUtils.setThemeStartTimestamp(0)
            return
        }
        // For example, a stored start of 5000 with a cover start of 5000 skips the download, while
        // a cover start of 6000 downloads again.
        if (coverImage.getStartTimeMillis() <= PreferenceUtils.getThemeStartTimestamp()) {
            // New theme already downloaded.
            return
        }
        try {
            // Zeroing first means that if a download throws or returns false, the stored start
            // stays 0, so the next day's check treats the cover as not yet downloaded.
            PreferenceUtils.setThemeStartTimestamp(0)
            val imageDownloader = ImageDownloader()
            var downloaded = imageDownloader.download(
                ThemeFileType.COVER_BACKGROUND_IMAGE, coverImage.backgroundImageUrl)
            // The download call sits on the left of &&, so the foreground image is still fetched
            // even when the background image failed.
            downloaded = imageDownloader.download(
                ThemeFileType.COVER_FOREGROUND_IMAGE, coverImage.foregroundImageUrl) && downloaded
            if (downloaded) {
                PreferenceUtils.setThemeStartTimestamp(coverImage.getStartTimeMillis())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class ImageDownloader {
        fun download(fileType: ThemeFileType, imageUrl: String?): Boolean {
            return download(ThemeManager.getThemeFile(fileType), imageUrl)
        }

        private fun download(file: File, imageUrl: String?): Boolean {
            // With no URL, any old image file is deleted and false is returned, so the theme
            // cannot be marked as downloaded. A failed delete throws instead.
            if (imageUrl.isNullOrEmpty()) {
                return if (file.exists() && !file.delete()) {
                    throw IOException("Failed to delete previous image file")
                } else {
                    false
                }
            }
            val bitmap = ShpEnvironment.config.imageLoader.loadAsBitmap(imageUrl!!)
            return saveImage(file, bitmap)
        }

        @Throws(IOException::class)
        private fun saveImage(file: File, bitmapImage: Bitmap?): Boolean {
            val out = FileOutputStream(file)
            try {
                // A null bitmap yields false, but the file has already been created or truncated
                // by the stream.
                val saved = bitmapImage?.compress(Bitmap.CompressFormat.PNG, 100, out) == true
                try {
                    // A flush failure is only logged and does not change the returned result.
                    out.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return saved
            } finally {
                out.close()
            }
        }
    }
}
