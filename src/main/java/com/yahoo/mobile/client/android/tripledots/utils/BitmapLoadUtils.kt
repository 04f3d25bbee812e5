/*
 * Reads a content URI through three separately opened streams. The first pass reads only the size,
 * the second decodes a subsampled bitmap sized against the display, and the third reads the EXIF
 * orientation. The orientation is turned into a rotate or mirror matrix that produces the returned
 * bitmap.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.media.ExifInterface

/**
 * Loads images picked by the user, scaled down to the screen and turned upright.
 */
object BitmapLoadUtils {

    /**
     * Decodes [uri] subsampled so that it is not much larger than the screen and applies its EXIF
     * orientation; null when the content cannot be opened or decoded.
     */
    fun loadScaledBitmap(context: Context, uri: Uri): Bitmap? {
        val resolver = context.contentResolver
        val metrics = context.resources.displayMetrics
        val reqWidth = metrics.widthPixels
        val reqHeight = metrics.heightPixels

        // A bounds-only decode fills outWidth and outHeight without allocating pixels. A stream
        // that cannot be opened ends with null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) } ?: return null
        // A size that is not positive means the content did not decode as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        var inSampleSize = 1
        // The factor keeps doubling while another halving would keep both sides at or above the
        // screen. For a 4000x3000 image on a 1000x720 screen, factor 2 gives 2000x1500 and factor
        // 4 gives 1000x750, both still large enough. Factor 8 would give 500, so the loop stops at
        // 4.
        while (bounds.outWidth / (inSampleSize * 2) >= reqWidth && bounds.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }
        // A new stream is needed because the bounds pass consumed the first one.
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null

        // If this third stream cannot be opened, the orientation counts as normal.
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        val matrix = Matrix()
        // Only the three rotations and the two plain flips are applied. Every other orientation
        // returns the decoded bitmap as it is.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            else -> return bitmap
        }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap can hand back its source unchanged, so the source is recycled only when a
        // new bitmap came back.
        if (rotated != bitmap) {
            bitmap.recycle()
        }
        return rotated
    }
}
