package com.yahoo.mobile.client.android.tripledots.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader

/**
 * Decoding, capturing and rotating of bitmaps for the chat's image editors.
 */
object BitmapUtils {

    /**
     * Largest power of two that keeps both sides of the decoded image at or above the requested
     * size.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Decodes the file at [path] subsampled for a [reqWidth] x [reqHeight] target; null when the
     * file cannot be decoded.
     */
    fun decodeSampledBitmapFromFile(reqWidth: Int, reqHeight: Int, path: String?): Bitmap? {
        path ?: return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Draws [view] as laid out now into a new bitmap of its size.
     */
    fun loadBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(
            view.width.coerceAtLeast(1),
            view.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Shows [bitmap] in [view] and reports to [listener] like an image load would: complete, or
     * failed when the bitmap was already recycled.
     */
    fun loadBitmapIntoView(view: ImageView, bitmap: Bitmap, listener: TDSImageLoader.StatusListener? = null) {
        listener?.onLoadStarted()
        if (bitmap.isRecycled) {
            listener?.onLoadFailed(IllegalStateException("bitmap is recycled"))
            return
        }
        view.setImageBitmap(bitmap)
        listener?.onLoadComplete(view, bitmap)
    }

    /**
     * A copy of [bitmap] rotated clockwise by [degrees].
     */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
