/*
 * Runs as a background job that fetches the cover image settings from the server, downloads both
 * images scaled to the screen density, and commits the new theme through
 * ThemeManager.updateCoverImage only when both images are ready. The stored version is set to 0
 * before any file is touched, so an interrupted or failed run leaves hasTheme false instead of
 * pairing old settings with half-written images. ThemeFileDownloader lives for a single run: it
 * skips URLs that preferences record as already downloaded and collects this run's URLs, which
 * onHandleWork saves for the next run. A missing or inactive cover image also resets the version
 * to 0.
 */
package com.yahoo.mobile.client.android.ecstore.theme

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics

import androidx.core.app.JobIntentService

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.util.ECLog
import com.yahoo.mobile.client.android.ecstore.util.ImageFileDownloader
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.ceil

class UpdateThemeIntentService : JobIntentService() {

    /**
     * existingImageUrls holds the URLs saved by the last complete run, and any of them is treated
     * as already on disk.
     */
    class ThemeFileDownloader(private val context: Context, private val existingImageUrls: Set<String>) {

        /**
         * Every non-empty URL passed to download is collected here, including skipped ones, so the
         * saved set names only the current theme's images.
         */
        private val newImageUrlSet = mutableSetOf<String>()

        val newImageUrls: Set<String>
            get() = newImageUrlSet

        /**
         * The source image is treated as xxhdpi (480 dpi): on a 240 dpi screen the factor is 0.5,
         * so a 1080x540 image becomes 540x270. Any failure is logged and leaves bitmap null, so
         * requireNotNull throws and the exception reaches the catch block in onHandleWork.
         */
        private fun downloadAndScaleImage(imageUrl: String): Bitmap {
            var originalBitmap: Bitmap? = null
            var bitmap: Bitmap? = null
            try {
                ECLog.d(TAG, "download $imageUrl")
                val imageFile = ImageFileDownloader().download(imageUrl)

                originalBitmap = BitmapFactory.decodeStream(FileInputStream(imageFile))
                ECLog.d(TAG, "got bitmap ${originalBitmap.width} x ${originalBitmap.height}")

                val displayMetrics = context.resources.displayMetrics
                val density = displayMetrics.densityDpi

                val factor = density / DisplayMetrics.DENSITY_XXHIGH.toFloat()

                val width = ceil(originalBitmap.width * factor).toInt()
                val height = ceil(originalBitmap.height * factor).toInt()
                bitmap = if (density != DisplayMetrics.DENSITY_XXHIGH) {
                    ECLog.d(TAG, "scale image to $width x $height")
                    Bitmap.createScaledBitmap(originalBitmap, width, height, true)
                } else {
                    originalBitmap
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
                YCrashManager.logHandledException(tr)
                bitmap = null
            } finally {
                // The original is recycled only when a scaled copy replaced it; on an xxhdpi
                // screen, bitmap is the same object and must stay alive.
                if (originalBitmap != null &&
                    (originalBitmap != bitmap && !originalBitmap.isRecycled)) {
                    originalBitmap.recycle()
                }
            }
            // TODO better error handling
            return requireNotNull(bitmap)
        }

        private fun saveBitmapToFile(dst: File, src: Bitmap): Boolean {
            ECLog.d(TAG, "save bitmap to ${dst.absolutePath}")
            // PNG is lossless, so the quality value 100 has no effect; use closes the stream, and
            // the result is whether compress succeeded.
            return dst.outputStream().use {
                src.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }

        @Throws(IOException::class)
        fun download(fileType: ThemeFileType, imageUrl: String?): Boolean {
            val file = ThemeManager.getThemeFile(context, fileType)

            // When the URL is null or empty, the old file is removed so hasThemeImages turns
            // false, and returning false keeps onHandleWork from committing the theme; a failed
            // delete throws instead.
            if (imageUrl.isNullOrEmpty()) {
                if (file.exists() && !file.delete()) {
                    ECLog.d(TAG, "Delete " + fileType.name + " due to imageUrl is null")
                    throw IOException("Failed to delete previous image file")
                }
                return false
            }

            // A URL already downloaded is not fetched again and counts as downloaded, so the
            // caller can still commit the cover image.
            val downloaded = if (!existingImageUrls.contains(imageUrl)) {
                val scaledBitmap = downloadAndScaleImage(imageUrl)
                saveBitmapToFile(file, scaledBitmap)
            } else {
                true
            }

            newImageUrlSet.add(imageUrl)

            return downloaded
        }

        init {
            ECLog.d(TAG, "existingImageUrls: $existingImageUrls")
        }
    }

    override fun onHandleWork(intent: Intent) {
        val isDebug = ECStoreApplication.isDebugOrDogfood()
        // Debug and dogfood builds pass "true", and all other builds pass null.
        val isTest = if (isDebug) "true" else null
        val coverImage = ECStoreClientAdapter().getCoverImage(isTest)

        if (coverImage != null && coverImage.isActive) {
            // Skip downloading if we have the latest version of theme images
            if (ThemeManager.hasThemeImages() &&
                coverImage.version <= PreferenceUtils.getThemeVersion()) {

                ThemeManager.updateCoverImage(coverImage)

                ECLog.d(TAG, "hasThemeImages(): ${ThemeManager.hasThemeImages()}, coverImage.version=${coverImage.version}, themeVersion: ${PreferenceUtils.getThemeVersion()}")

                return
            }

            try {
                // "version" is specially handled. Reset it here so that image files are never in inconsistent state.
                // When theme images are fully downloaded, "version" will be stored in "updateCoverImage".
                PreferenceUtils.setThemeVersion(0)

                // will show cover page for the updated theme images
                PreferenceUtils.coverPageLastShownTime = 0L

                // Without a saved URL set, nothing counts as existing, and both images are
                // fetched.
                val downloader = ThemeFileDownloader(
                    this,
                    PreferenceUtils.getThemeDownloadedImageUrls() ?: emptySet()
                )

                // The background image is downloaded first; if it throws, the foreground image is
                // not attempted, and the version stays 0.
                val downloadedBG = downloader.download(ThemeFileType.COVER_BACKGROUND_IMAGE, coverImage.backgroundImageUrl)
                val downloadedFG = downloader.download(ThemeFileType.COVER_FOREGROUND_IMAGE, coverImage.foregroundImageUrl)

                // If both image files are downloaded successfully, we can update the cover image setting
                if (downloadedBG && downloadedFG) {
                    val newImageUrls = downloader.newImageUrls
                    ECLog.d(TAG, "newImageUrls: $newImageUrls")
                    // The URL set is saved before the version is committed, so the next run skips
                    // these images.
                    PreferenceUtils.setThemeDownloadedImageUrls(newImageUrls)
                    ThemeManager.updateCoverImage(coverImage)
                }
            } catch (tr: Throwable) {
                // The error is swallowed; the version stays 0 until a later run succeeds.
                tr.printStackTrace()
                YCrashManager.logHandledException(tr)
            }
        } else {
            // Only the version is reset; image files stay on disk but hasTheme is now false.
            ECLog.d(TAG, "reset themeVersion to 0")
            PreferenceUtils.setThemeVersion(0)
        }
    }

    companion object {
        private const val TAG = "UpdateThemeIntentService"

        private const val JOB_ID = 1000

        @JvmStatic
        fun enqueueWork(context: Context) {
            // An empty Intent is enough because onHandleWork reads nothing from it.
            JobIntentService.enqueueWork(context, UpdateThemeIntentService::class.java, JOB_ID, Intent())
        }
    }
}
