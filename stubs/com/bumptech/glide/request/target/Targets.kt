// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): load targets; Coil's callbacks are forwarded to them.
package com.bumptech.glide.request.target

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition

interface Target<R> {
    fun onLoadStarted(placeholder: Drawable?)
    fun onLoadFailed(errorDrawable: Drawable?)
    fun onResourceReady(resource: R, transition: Transition<in R>?)
    fun onLoadCleared(placeholder: Drawable?)

    companion object {
        const val SIZE_ORIGINAL = Int.MIN_VALUE
    }
}

abstract class CustomTarget<T> @JvmOverloads constructor(
    val width: Int = Target.SIZE_ORIGINAL,
    val height: Int = Target.SIZE_ORIGINAL
) : Target<T> {
    override fun onLoadStarted(placeholder: Drawable?) {}
    override fun onLoadFailed(errorDrawable: Drawable?) {}
}

abstract class ViewTarget<T : View, Z>(val view: T) : Target<Z> {
    /** When set, the target size is taken from the laid-out view. */
    var isWaitForLayout: Boolean = false
        private set

    fun waitForLayout(): ViewTarget<T, Z> {
        isWaitForLayout = true
        return this
    }

    override fun onLoadStarted(placeholder: Drawable?) {}
    override fun onLoadFailed(errorDrawable: Drawable?) {}
    override fun onLoadCleared(placeholder: Drawable?) {}
}

abstract class ImageViewTarget<Z>(view: ImageView) : ViewTarget<ImageView, Z>(view) {
    private var animatable: Animatable? = null

    protected abstract fun setResource(resource: Z?)

    fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        setResourceInternal(null)
        setDrawable(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        setResourceInternal(null)
        setDrawable(errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        animatable?.stop()
        setResourceInternal(null)
        setDrawable(placeholder)
    }

    override fun onResourceReady(resource: Z, transition: Transition<in Z>?) {
        setResourceInternal(resource)
    }

    private fun setResourceInternal(resource: Z?) {
        setResource(resource)
        animatable = resource as? Animatable
        animatable?.start()
    }
}

open class BitmapImageViewTarget(view: ImageView) : ImageViewTarget<Bitmap>(view) {
    override fun setResource(resource: Bitmap?) {
        view.setImageBitmap(resource)
    }
}

open class DrawableImageViewTarget(view: ImageView) : ImageViewTarget<Drawable>(view) {
    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }
}

interface FutureTarget<R> : java.util.concurrent.Future<R>, Target<R>
