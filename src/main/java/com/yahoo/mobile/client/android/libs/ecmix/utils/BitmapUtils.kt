/*
 * Bitmap helpers for EXIF orientation, downsampling, scaling and fitting. The Uri-based entry
 * points open a content stream and hand it to the private stream readers, which parse the EXIF
 * orientation tag and always close the stream. Those readers turn the orientation into either a
 * plain angle or, through getMatrixFromOrientation, a rotate/flip matrix. getFixOrientationBitmap
 * applies that matrix plus a resize in one createBitmap call and recycles its input. The object
 * keeps no state between calls.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.IntRange
import androidx.exifinterface.media.ExifInterface
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.math.max

object BitmapUtils {
    private val TAG = "BitmapUtils"

    /**
     * Reads the EXIF orientation tag and reduces it to an angle. Mirrored variants keep only their
     * rotation, so TRANSVERSE gives 270, FLIP_VERTICAL gives 180 and FLIP_HORIZONTAL gives 0.
     * Unreadable data yields 0. The stream is closed here in every case, so callers must not reuse
     * it.
     */
    private fun getImageRotationFrom(inputStream: InputStream?): Float {
        var rotate = 0f
        var exifInterface: ExifInterface?
        try {
            exifInterface = ExifInterface(inputStream!!)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> rotate = 270f
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> rotate = 180f
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> rotate = 90f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return rotate
    }

    /**
     * Does the same parse as the angle reader but returns the full rotate/flip matrix. A parse
     * failure gives an identity matrix, and the stream is closed either way.
     */
    private fun getImageRotationMatrixFrom(inputStream: InputStream?): Matrix {
        var exifInterface: ExifInterface?
        var matrix: Matrix? = null
        try {
            exifInterface = ExifInterface(inputStream!!)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            return getMatrixFromOrientation(orientation)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return matrix ?: Matrix()
    }

    // Maps an EXIF orientation value to the matching rotate/flip matrix
    private fun getMatrixFromOrientation(orientation: Int): Matrix {
        val result = Matrix()
        // Orientations not listed, such as NORMAL or UNDEFINED, leave the identity matrix.
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> result.setScale(-1f, 1f)

            ExifInterface.ORIENTATION_ROTATE_180 -> result.setRotate(180f)

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // Rotating 180 and then mirroring horizontally amounts to a pure vertical flip.
                result.setRotate(180f)
                result.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                result.setRotate(90f)
                result.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> result.setRotate(90f)

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                result.setRotate(-90f)
                result.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> result.setRotate(-90f)
        }
        return result
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request, for
     * use as inSampleSize. It reads outWidth and outHeight, so the options must come from a
     * bounds-only decode. Example: a 1000x800 source with a 100x100 request halves to 500 and 400.
     * Sizes 1 and 2 pass, and at 4 the check 400/4 > 100 fails, so the result is 4. If neither
     * dimension exceeds the request, the result is 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight &&
                    halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Decodes twice with one options object. The first pass only fills in the bounds, and the flag
     * is reset before the second pass so that it returns pixels.
     */
    fun decodeSampledBitmapFromResource(res: Resources?, resId: Int): Bitmap? {

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(res, resId, options)

        options.inJustDecodeBounds = false

        // Decode the bitmap itself
        return BitmapFactory.decodeResource(res, resId, options)
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        return if (drawable == null) {
            null
        } else drawableToBitmapWithScale(drawable, 1f)
    }

    /**
     * Only a BitmapDrawable is handled; any other drawable gives null. The output size is the
     * intrinsic size times scale, truncated to Int, so 100x60 at 0.5 gives 50x30. Filtering is
     * off.
     */
    fun drawableToBitmapWithScale(drawable: Drawable, scale: Float): Bitmap? {
        val bitmap: Bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        return Bitmap.createScaledBitmap(
            bitmap,
            (drawable.intrinsicWidth.toFloat() * scale).toInt(),
            (drawable.intrinsicHeight.toFloat() * scale).toInt(),
            false
        )
    }

    /**
     * Rotates or flips by the EXIF orientation and resizes in one pass. A zero dimension is
     * derived from the other through the aspect ratio: 400x200 with newWidth 0 and newHeight 100
     * gives ratio 2, width 200, and scales of 0.5 and 0.5. If both are 0, nothing is done, null is
     * returned and the input is left untouched.
     */
    fun getFixOrientationBitmap(bitmap: Bitmap?, @IntRange(from = 0) newWidth: Int, @IntRange(from = 0) newHeight: Int, orientation: Int): Bitmap? {
        var result: Bitmap? = null
        bitmap?.let {
            if (newWidth != 0 || newHeight != 0) {
                val oldWidth = bitmap.width
                val oldHeight = bitmap.height
                val ratio = oldWidth.toFloat() / oldHeight
                val scaleWidth = if (newWidth == 0) (newHeight * ratio).toInt() else newWidth
                val widthScale = if (newWidth == oldWidth) 1f else scaleWidth / oldWidth.toFloat()
                val scaleHeight = if (newHeight == 0) (scaleWidth / ratio).toInt() else newHeight
                val heightScale = if (newHeight == oldHeight) 1f else scaleHeight / oldHeight.toFloat()

                val matrix = getMatrixFromOrientation(orientation)
                // postScale runs after the orientation matrix, so the scales act on the axes as
                // they are after rotating or flipping.
                matrix.postScale(widthScale, heightScale)

                // A failed createBitmap becomes null instead of being thrown.
                result = try {
                    Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false)
                } catch (e: Exception) {
                    null
                }
                // The input is recycled whenever a new bitmap was made or creation failed, so the
                // caller must not use it afterwards. It is kept only when createBitmap returned
                // the same instance.
                if (!bitmap.isRecycled && bitmap != result) {
                    bitmap.recycle()
                }
            }
        }
        return result
    }

    /**
     * Builds on the given matrix, or a new one, to center-crop the bitmap into rect, and only ever
     * enlarges it. Example: a 100x50 bitmap and a 200x200 rect give scale max(2, 4) = 4, so the
     * bitmap becomes 400x200 and is translated by -100 and 0 to center it. A passed matrix is
     * modified in place.
     */
    fun scaleMatrixToRect(bitmap: Bitmap?, matrix: Matrix?, rect: Rect): Matrix {
        val transform: Matrix = matrix ?: Matrix()
        bitmap ?: return transform

        val width = rect.width()
        val height = rect.height()
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        if (scale > 1) {
            transform.postScale(scale, scale)
            transform.postTranslate(
                (width - (bitmap.width * scale)) / 2F,
                (height - (bitmap.height * scale)) / 2F
            )
        }
        return transform
    }

    /**
     * Opens the uri through the content resolver and reads its angle; a missing file gives 0. A
     * null uri throws NullPointerException, which is not caught here.
     */
    fun getImageRotationFrom(uri: Uri?, context: Context): Float {
        var rotate: Float
        try {
            val contentResolver = context.contentResolver
            val imageStream = contentResolver.openInputStream(uri!!)
            rotate = getImageRotationFrom(imageStream)
        } catch (e: FileNotFoundException) {
            rotate = 0f
            e.printStackTrace()
        }
        return rotate
    }

    /**
     * Matrix counterpart of the uri angle lookup; a missing file gives the identity matrix.
     */
    fun getImageRotationMatrixFrom(uri: Uri?, context: Context): Matrix {
        var matrix: Matrix = Matrix()
        try {
            val contentResolver = context.contentResolver
            val imageStream = contentResolver.openInputStream(uri!!)
            matrix = getImageRotationMatrixFrom(imageStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return matrix
    }

}
