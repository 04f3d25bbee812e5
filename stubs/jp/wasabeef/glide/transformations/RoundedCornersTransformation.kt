// Stand-in for glide-transformations (jp.wasabeef:glide-transformations, needs the real Glide, which is not served):
// rounds all corners of the image with `radius`, inset by `margin`.
package jp.wasabeef.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int
) : BitmapTransformation() {

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool[width, height, Bitmap.Config.ARGB_8888]
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    override fun toString(): String = "RoundedTransformation(radius=$radius, margin=$margin)"

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 1000

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius + margin).toByteArray(Key.CHARSET))
    }

    private companion object {
        const val VERSION = 1
        const val ID = "jp.wasabeef.glide.transformations.RoundedCornersTransformation.$VERSION"
    }
}
