package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.yahoo.mobile.client.android.libs.ecmix.utils.BitmapUtils
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Loads photos for the photo editors: the original as stored, turned upright by its EXIF
 * orientation, and a copy scaled down to the screen for editing. Every failure gives null.
 * Callers run these off the main thread.
 */
object LoadBitmapUtils {

    /**
     * The longer screen edge bounds the scaled copies, so no more pixels are held than the
     * screen can show.
     */
    private val maxScaledEdge: Int
        get() = Resources.getSystem().displayMetrics.let { max(it.widthPixels, it.heightPixels) }

    @JvmStatic
    fun loadOriginalBitmap(context: Context, uri: Uri): Bitmap? = runCatching {
        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it)
        } ?: return@runCatching null
        rotateUpright(context, uri, bitmap)
    }.getOrNull()

    /**
     * A bitmap already within the screen is returned as it is.
     */
    @JvmStatic
    fun loadScaledBitmap(bitmap: Bitmap): Bitmap? = runCatching {
        val longerEdge = max(bitmap.width, bitmap.height)
        val maxEdge = maxScaledEdge
        if (longerEdge <= maxEdge) {
            bitmap
        } else {
            val scale = maxEdge.toFloat() / longerEdge
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).roundToInt().coerceAtLeast(1),
                (bitmap.height * scale).roundToInt().coerceAtLeast(1),
                true
            )
        }
    }.getOrNull()

    /**
     * Decodes the photo at [uri] subsampled near the screen size, then scales and turns it upright.
     */
    @JvmStatic
    fun loadScaledBitmap(context: Context, uri: Uri): Bitmap? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val maxEdge = maxScaledEdge
        val options = BitmapFactory.Options().apply {
            inSampleSize = BitmapUtils.calculateInSampleSize(bounds, maxEdge, maxEdge)
        }
        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        } ?: return@runCatching null
        loadScaledBitmap(rotateUpright(context, uri, bitmap))
    }.getOrNull()

    private fun rotateUpright(context: Context, uri: Uri, bitmap: Bitmap): Bitmap {
        val matrix = BitmapUtils.getImageRotationMatrixFrom(uri, context)
        if (matrix.isIdentity) {
            return bitmap
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
