// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): wraps the animated drawable Coil's GIF decoder returns.
package com.bumptech.glide.load.resource.gif

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

class GifDrawable(private val animated: Drawable) : DrawableWrapper(animated), Animatable {

    /** The first frame, drawn once before the animation is started. */
    val firstFrame: Bitmap by lazy {
        val width = animated.intrinsicWidth.coerceAtLeast(1)
        val height = animated.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val oldBounds = animated.copyBounds()
        animated.setBounds(0, 0, width, height)
        animated.draw(Canvas(bitmap))
        animated.bounds = oldBounds
        bitmap
    }

    init {
        firstFrame
    }

    override fun start() {
        (animated as? Animatable)?.start()
    }

    override fun stop() {
        (animated as? Animatable)?.stop()
    }

    override fun isRunning(): Boolean = (animated as? Animatable)?.isRunning == true
}
