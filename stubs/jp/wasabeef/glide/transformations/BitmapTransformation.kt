// Stand-in for glide-transformations (jp.wasabeef:glide-transformations, needs the real Glide, which is not served):
// base class of its transformations, on top of the Glide stand-in in stubs/com/bumptech/glide.
package jp.wasabeef.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

abstract class BitmapTransformation : Transformation<Bitmap> {
    override fun transform(context: Context, resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val targetWidth = if (outWidth > 0) outWidth else resource.width
        val targetHeight = if (outHeight > 0) outHeight else resource.height
        return transform(context.applicationContext, BitmapPool.ALLOCATING, resource, targetWidth, targetHeight)
    }

    protected abstract fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap

    abstract override fun equals(other: Any?): Boolean
    abstract override fun hashCode(): Int
}
