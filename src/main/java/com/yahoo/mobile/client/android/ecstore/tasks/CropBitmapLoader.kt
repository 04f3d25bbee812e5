/*
 * Decodes an image from a Uri into a downsampled bitmap and pairs it with the rotation taken from
 * the image's EXIF orientation. load runs on the IO dispatcher and reads the rotation from the
 * Uri's path as a File. It then gets the GL texture limit, computes a power-of-two sample size
 * with a separate bounds-only pass, and decodes the pixels from a second stream. The other methods
 * are internal helpers that load calls in that order.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLES10
import androidx.annotation.VisibleForTesting
import androidx.exifinterface.media.ExifInterface
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CropBitmapLoader {

    companion object {
        private const val SIZE_DEFAULT = 2048
        private const val SIZE_LIMIT = 4096
    }

    /**
     * Returns the smallest power-of-two sample size that keeps both sides of the decoded image
     * within [maxSize].
     */
    @Throws(FileNotFoundException::class)
    @VisibleForTesting
    internal fun calculateBitmapSampleSize(context: Context, uri: Uri, maxSize: Int): Int {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            // Bounds-only decoding returns no bitmap but fills outWidth and outHeight; it consumes
            // this stream, so load opens a new one for the real decode.
            inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(it, null, this)
            }

            // Calculate inSampleSize
            var inSampleSize = 1

            // Integer division, doubling each pass; e.g. 5000x3000 with maxSize 2048: 1 gives
            // 5000, 2 gives 2500, 4 gives 1250, so 4 is returned.
            while ((outHeight / inSampleSize) > maxSize || (outWidth / inSampleSize) > maxSize) {
                inSampleSize = inSampleSize shl 1
            }

            inSampleSize
        }
    }

    @VisibleForTesting
    internal fun getExifRotation(file: File): Int {
        // Any failure while reading EXIF becomes null and so rotation 0; orientations other than
        // the three rotations also map to 0.
        val rotationAttr: Int? = runCatching {
            val exifInterface = ExifInterface(file.absolutePath)
            exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        }.getOrNull()

        return when (rotationAttr) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /**
     * Max GL texture size of the device, capped at [SIZE_LIMIT]; [SIZE_DEFAULT] when unknown.
     */
    @VisibleForTesting
    internal fun getMaxImageSize(): Int {
        val maxSize = IntArray(1)
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        // A zero reading falls back to 2048, and a larger limit such as 8192 is capped to 4096.
        return if (maxSize[0] == 0) SIZE_DEFAULT else maxSize[0].coerceAtMost(SIZE_LIMIT)
    }

    /**
     * Decodes the image at [uri] on the IO dispatcher, together with its EXIF rotation.
     */
    suspend fun load(uri: Uri): ECSuperCropImageView.RotatedBitmap = withContext(Dispatchers.IO) {
        val context = ContextRegistry.getApplicationContext()
        val file = File(checkNotNull(uri.path) { "path is null" })
        val rotation = getExifRotation(file)
        context.contentResolver.openInputStream(uri).use {
            val cropBitmap = BitmapFactory.Options().run {
                // calculateBitmapSampleSize opens its own stream, so `it` is still unread here.
                inSampleSize = calculateBitmapSampleSize(context, uri, getMaxImageSize())
                BitmapFactory.decodeStream(it, null, this)
            }

            ECSuperCropImageView.RotatedBitmap().apply {
                // A failed decode throws IllegalStateException instead of returning an empty
                // RotatedBitmap.
                bitmap = checkNotNull(cropBitmap) { "bitmap is null" }
                this.rotation = rotation
            }
        }
    }
}
