/*
 * Downloads an image with ECSuperEnvironment.imageLoader, decodes it, rescales it to the device
 * density relative to xxhdpi and writes it to a file as PNG. download runs downloadAndScaleImage,
 * then saveBitmapToFile. A download or decode failure is printed and then shows up as an
 * IllegalArgumentException from requireNotNull, while a failed delete of the old file throws
 * IllegalStateException.
 */
package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.io.use
import kotlin.math.ceil

@StabilityInferred(parameters = 0)
internal class ECSuperCoverPageFileDownloader(private val context: Context) {

    companion object {
        private const val TAG = "ECSuperCoverPageFileDownloader"
    }

    @Suppress("MagicNumber")
    private fun calculateImageDimension(bitmapWidth: Int, bitmapHeight: Int): Pair<Int, Int> {
        // The scale is the density relative to 480 dpi. At 320 dpi it is 0.667, so 1080 x 1920
        // becomes 720 x 1280; at 480 dpi the size stays the same.
        val scale = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_XXHIGH
        val width = ceil(bitmapWidth * scale).toInt()
        val height = ceil(bitmapHeight * scale).toInt()
        return width to height
    }

    @Suppress("TooGenericExceptionCaught")
    private fun downloadAndScaleImage(imageUrl: String): Bitmap {
        var handle: Bitmap? = null
        var bitmap: Bitmap? = null

        try {
            val downloadedFile = ECSuperEnvironment.imageLoader.download(imageUrl)
            handle = BitmapFactory.decodeStream(FileInputStream(downloadedFile))

            val loadedWidth = handle.width
            val loadedHeight = handle.height
            "got bitmap $loadedWidth x $loadedHeight".d(TAG)
            val (scaledWidth, scaledHeight) = calculateImageDimension(loadedWidth, loadedHeight)
            // When the size is unchanged, the decoded bitmap itself is returned instead of a
            // scaled copy.
            bitmap = if (scaledWidth == loadedWidth && scaledHeight == loadedHeight) {
                handle
            } else {
                "scale image to $scaledWidth x $scaledHeight".d(TAG)
                Bitmap.createScaledBitmap(handle, scaledWidth, scaledHeight, true)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The decoded bitmap is only kept when it is returned unscaled
            if (handle != null && bitmap != handle && !handle.isRecycled) {
                handle.recycle()
            }
        }

        // This throws IllegalArgumentException when download, decode or scaling failed.
        return requireNotNull(bitmap)
    }

    private fun saveBitmapToFile(dst: File, src: Bitmap): Boolean {
        // An existing file is removed first, and the method throws if it cannot be deleted.
        if (dst.exists()) {
            if (!dst.delete()) {
                throw IllegalStateException("Failed to delete the existing file")
            }
        }

        // use closes the stream; the result is what compress returns, and PNG ignores the quality
        // value.
        return FileOutputStream(dst).use { outputStream ->
            src.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
    }

    @Suppress("ExpressionBodySyntax")
    fun download(dstFile: File, imageUrl: String): Boolean {
        "Download $imageUrl".d(TAG)
        // Exceptions from scaling or saving propagate to the caller.
        val bitmap = downloadAndScaleImage(imageUrl)
        val fileName = dstFile.absolutePath
        "Save bitmap to $fileName".d(TAG)
        saveBitmapToFile(dstFile, bitmap)
        return true
    }
}
