package com.yahoo.mobile.client.android.libs.ecmix.glide.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import kotlin.math.max
import kotlin.math.min

/**
 * Shows the image as an orb: the middle of the image is scaled to fill a circle whose diameter is
 * the smaller side of the target size; the corners outside the circle are transparent.
 */
class Orb : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val diameter = min(outWidth, outHeight)
        val scale = max(diameter.toFloat() / toTransform.width, diameter.toFloat() / toTransform.height)
        val dx = (diameter - toTransform.width * scale) / 2f
        val dy = (diameter - toTransform.height * scale) / 2f

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)

        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        paint.shader = shader

        // The circle needs an alpha channel whatever the source config is.
        val outputBitmap = pool[diameter, diameter, Bitmap.Config.ARGB_8888]
        outputBitmap.setHasAlpha(true)
        val radius = diameter / 2f
        Canvas(outputBitmap).drawCircle(radius, radius, radius, paint)

        return outputBitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is Orb
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun toString(): String {
        return "Orb()"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    companion object {
        private const val VERSION: Int = 1

        private const val ID = "com.yahoo.mobile.client.android.libs.ecmix.glide.transformation.Orb.$VERSION"
    }
}
