/*
 * Glide transformation that composites a bitmap over a solid colour or a drawable. The foreground
 * fills a pool bitmap the size of the source. The source is then drawn on top with a shared DARKEN
 * paint, so each pixel keeps the darker of the two. Equality, hash and disk-cache key come from
 * the colour and the drawable.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import java.security.MessageDigest

class BlendTransformation : BitmapTransformation {

    /**
     * Stays 0 when built from a drawable; it is drawn only when foregroundDrawable is null.
     */
    @ColorInt
    private var color: Int = 0
    private var foregroundDrawable: Drawable? = null

    constructor(@ColorInt color: Int) {
        this.color = color
    }

    constructor(foregroundDrawable: Drawable?) {
        this.foregroundDrawable = foregroundDrawable
    }

    override fun equals(other: Any?): Boolean {
        // Drawables are compared by identity, so two separate but identical drawables count as
        // different transformations.
        return other is BlendTransformation &&
                other.color == color &&
                other.foregroundDrawable === foregroundDrawable
    }

    override fun hashCode(): Int {
        return 764143002 +
                color * 10 + if (foregroundDrawable != null) foregroundDrawable!!.hashCode() else 0
    }

    override fun toString(): String {
        return "BlendTransformation(colorId=$color, foregroundDrawable=$foregroundDrawable)"
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The requested output size is ignored: a 200x100 source always yields 200x100, whatever
        // outWidth and outHeight ask for.
        val outWidth = toTransform.width
        val outHeight = toTransform.height
        val bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val foreground = foregroundDrawable ?: ColorDrawable(color)
        val canvas = Canvas(bitmap)
        foreground.setBounds(0, 0, outWidth, outHeight)
        foreground.draw(canvas)
        canvas.drawBitmap(toTransform, 0f, 0f, sPaint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            ("BlendTransformation" + color + foregroundDrawable).toByteArray(
                Key.CHARSET
            )
        )
    }

    companion object {
        private const val TAG = "BlendTransformation"

        /**
         * Shared by every instance; configured once in init below and only read by transform.
         */
        private val sPaint = Paint()

        init {
            sPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        }
    }
}
