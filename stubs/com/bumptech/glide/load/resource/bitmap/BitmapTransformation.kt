// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): bitmap transformations, run inside Coil through CoilTransformation.
package com.bumptech.glide.load.resource.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

abstract class BitmapTransformation : Transformation<Bitmap> {
    override fun transform(context: Context, resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val targetWidth = if (outWidth > 0) outWidth else resource.width
        val targetHeight = if (outHeight > 0) outHeight else resource.height
        return transform(BitmapPool.ALLOCATING, resource, targetWidth, targetHeight)
    }

    protected abstract fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
}

/** Runs a Glide bitmap transformation as a Coil transformation; its cache key is the digest of its disk cache key. */
class CoilTransformation(
    private val context: Context,
    private val transformation: Transformation<Bitmap>
) : coil.transform.Transformation {
    override val cacheKey: String by lazy {
        val digest = MessageDigest.getInstance("SHA-256")
        transformation.updateDiskCacheKey(digest)
        digest.digest().joinToString("") { "%02x".format(it) }
    }

    override suspend fun transform(input: Bitmap, size: coil.size.Size): Bitmap {
        val outWidth = (size.width as? coil.size.Dimension.Pixels)?.px ?: input.width
        val outHeight = (size.height as? coil.size.Dimension.Pixels)?.px ?: input.height
        return transformation.transform(context, input, outWidth, outHeight)
    }
}

private val DEFAULT_PAINT = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)

private fun drawScaled(pool: BitmapPool, source: Bitmap, width: Int, height: Int, matrix: Matrix): Bitmap {
    val result = pool[width, height, source.config ?: Bitmap.Config.ARGB_8888]
    result.setHasAlpha(source.hasAlpha())
    Canvas(result).drawBitmap(source, matrix, DEFAULT_PAINT)
    return result
}

/** Scales so the image fills the size and crops the middle. */
class CenterCrop : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        val scale: Float
        var dx = 0f
        var dy = 0f
        if (toTransform.width * outHeight > outWidth * toTransform.height) {
            scale = outHeight.toFloat() / toTransform.height
            dx = (outWidth - toTransform.width * scale) * 0.5f
        } else {
            scale = outWidth.toFloat() / toTransform.width
            dy = (outHeight - toTransform.height * scale) * 0.5f
        }
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((dx + 0.5f).toInt().toFloat(), (dy + 0.5f).toInt().toFloat())
        }
        return drawScaled(pool, toTransform, outWidth, outHeight, matrix)
    }

    override fun equals(other: Any?): Boolean = other is CenterCrop
    override fun hashCode(): Int = ID.hashCode()
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "com.bumptech.glide.load.resource.bitmap.CenterCrop"
    }
}

/** Scales down or up, keeping the aspect ratio, so the whole image fits the size. */
class FitCenter : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        fitCenter(pool, toTransform, outWidth, outHeight)

    override fun equals(other: Any?): Boolean = other is FitCenter
    override fun hashCode(): Int = ID.hashCode()
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "com.bumptech.glide.load.resource.bitmap.FitCenter"
    }
}

/** Like FitCenter, but an image that already fits is left as it is. */
class CenterInside : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (toTransform.width <= outWidth && toTransform.height <= outHeight) toTransform
        else fitCenter(pool, toTransform, outWidth, outHeight)

    override fun equals(other: Any?): Boolean = other is CenterInside
    override fun hashCode(): Int = ID.hashCode()
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "com.bumptech.glide.load.resource.bitmap.CenterInside"
    }
}

private fun fitCenter(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    if (source.width == outWidth && source.height == outHeight) return source
    val factor = minOf(outWidth.toFloat() / source.width, outHeight.toFloat() / source.height)
    val width = maxOf(1, (factor * source.width).toInt())
    val height = maxOf(1, (factor * source.height).toInt())
    if (source.width == width && source.height == height) return source
    val matrix = Matrix().apply { setScale(factor, factor) }
    return drawScaled(pool, source, width, height, matrix)
}

/** Rounds the corners with the given radius in pixels; the size is kept. */
class RoundedCorners(private val roundingRadius: Int) : BitmapTransformation() {
    init {
        require(roundingRadius > 0) { "roundingRadius must be greater than 0." }
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888]
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = android.graphics.BitmapShader(toTransform, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
        val rect = android.graphics.RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        Canvas(result).drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        return result
    }

    override fun equals(other: Any?): Boolean = other is RoundedCorners && other.roundingRadius == roundingRadius
    override fun hashCode(): Int = 31 * ID.hashCode() + roundingRadius
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        messageDigest.update(java.nio.ByteBuffer.allocate(4).putInt(roundingRadius).array())
    }

    private companion object {
        const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners"
    }
}
