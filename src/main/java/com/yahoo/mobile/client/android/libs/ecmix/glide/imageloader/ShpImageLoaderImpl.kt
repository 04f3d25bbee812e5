/*
 * Implements the ShpImageLoader contract on Glide: view-bound loads, blocking loads, callback
 * loads, preloading and GIF playback control. View-bound bitmap and GIF loads go through the
 * nested targets. These extend ScalePlaceholderImageViewTarget, using the placeholder drawable
 * plus a background colour resolved from the theme attribute against the view's context. In
 * setResource they apply the Config's corner radius and animation flag, then report set, loaded
 * and failed events to the optional listener. Blocking loads and preloads use the application
 * context from ContextRegistry, so they are not tied to any view's lifecycle.
 */
package com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import com.yahoo.mobile.client.android.libs.ecmix.glide.viewtarget.ScalePlaceholderImageViewTarget
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.ShpImageLoader
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import com.bumptech.glide.util.Util

import java.util.concurrent.ExecutionException

class ShpImageLoaderImpl(
    @param:DrawableRes private val placeholderDrawableResId: Int,
    @param:AttrRes private val placeholderBackgroundAttrResId: Int
) : ShpImageLoader {

    /**
     * Lets callers check the thread before using loadAsBitmap or loadAsDrawable, because Glide
     * rejects a blocking get() on the main thread.
     */
    override fun isOnMainThread(): Boolean {
        return Util.isOnMainThread()
    }

    override fun loadGif(
        view: ImageView,
        url: String,
        config: ShpImageLoader.Config,
        listener: IImageLoaderListener?
    ) {
        // PREFER_ARGB_8888 asks for GIF frames decoded with full colour and alpha.
        Glide.with(view).asGif()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .load(url)
            .into(
                GiftImageViewTarget(
                    view,
                    placeholderDrawableResId,
                    view.context.getStyledAttrs().getColorRes(placeholderBackgroundAttrResId),
                    config,
                    listener
                )
            )
    }

    /**
     * Blocks until the bitmap is decoded at the size chosen by submit() with no arguments. A
     * failed load surfaces as ExecutionException, and interruption of the waiting thread as
     * InterruptedException.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadAsBitmap(url: String): Bitmap {
        val rm = Glide.with(ContextRegistry.getApplicationContext())
        return rm.asBitmap()
            .load(url)
            .submit().get()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadAsDrawable(url: String): Drawable {
        val context = ContextRegistry.getApplicationContext()
        // Requests the drawable at the display's pixel size, so a large source can be downsampled
        // toward the screen dimensions instead of decoded at its original size.
        val displayWidthPx = context.resources.displayMetrics.widthPixels
        val displayHeightPx = context.resources.displayMetrics.heightPixels
        return Glide.with(context)
            .load(url)
            .submit(displayWidthPx, displayHeightPx)
            .get()
    }

    override fun loadImage(
        view: ImageView,
        url: String,
        config: ShpImageLoader.Config,
        listener: IImageLoaderListener?
    ) {
        // BitmapImageViewTarget here is the nested class below, not Glide's class of the same
        // name.
        Glide.with(view).asBitmap()
            .load(url)
            .into(
                BitmapImageViewTarget(
                    view,
                    placeholderDrawableResId,
                    view.context.getStyledAttrs().getColorRes(placeholderBackgroundAttrResId),
                    config,
                    listener
                )
            )
    }

    override fun loadImageAsBitmap(
        context: Context,
        url: String,
        listener: CustomTargetListener<Bitmap>
    ) {
        Glide.with(context).asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener.onResourceReady(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    listener.onLoadCleared()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    listener.onLoadFailed()
                }
            })
    }

    override fun loadImageAsDrawable(
        context: Context,
        url: String,
        listener: CustomTargetListener<Drawable>
    ) {
        Glide.with(context).asDrawable()
            .load(url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    listener.onResourceReady(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    listener.onLoadCleared()
                }
            })
    }

    override fun loadMultiSizeImages(
        view: ImageView, url: String,
        thumbnail: String?,
        placeholderResId: Int,
        errorResId: Int,
        fallbackResId: Int
    ) {
        // Both requests come from one RequestManager, so they share the view's lifecycle.
        val rm = Glide.with(view)
        val previewRequestBuilder = rm.load(thumbnail).fitCenter()
        // The thumbnail request runs alongside this one and can be shown until the full image
        // arrives. Both requests use fitCenter so they scale the same way. Here placeholder, error
        // and fallback come from the caller's resource ids.
        rm.load(url)
            .placeholder(placeholderResId)
            .error(errorResId)
            .fallback(fallbackResId)
            .dontAnimate()
            .fitCenter()
            .thumbnail(previewRequestBuilder)
            .into(view)
    }

    /**
     * Fetches and caches the image without any target, so a later matching load of the same URL
     * can be served from the cache.
     */
    override fun preload(url: String) {
        Glide.with(ContextRegistry.getApplicationContext())
            .load(url)
            .preload()
    }

    /**
     * Only acts when the view currently shows a GifDrawable. GiftImageViewTarget sets a plain
     * bitmap when enableAnimatedGif is off or a corner radius is set, and in those cases this call
     * does nothing.
     */
    override fun startGifAnimation(view: ImageView) {
        val drawable = view.drawable
        if (drawable !is GifDrawable) {
            return
        }
        if (drawable.isRunning) {
            return
        }

        drawable.start()
    }

    override fun stopGifAnimation(view: ImageView) {
        val drawable = view.drawable
        if (drawable !is GifDrawable) {
            return
        }
        drawable.stop()
    }

    override fun loadImage(view: ImageView, url: String) {
        Glide.with(view).load(url).into(view)
    }

    /**
     * Renders bitmaps according to the Config and reports each event to the listener after the
     * base target has handled it.
     */
    class BitmapImageViewTarget(
        imageView: ImageView,
        placeholderDrawableResId: Int,
        placeholderBackgroundColorResId: Int,
        private val config: ShpImageLoader.Config,
        private val listener: IImageLoaderListener?
    ) : ScalePlaceholderImageViewTarget<Bitmap>(
        imageView,
        placeholderDrawableResId,
        placeholderBackgroundColorResId,
        config.enableLoadingPlaceholder
    ) {
        override fun setResource(resource: Bitmap?) {
            val innerCornerRadius = config.innerCornerRadius
            // A positive radius wraps the bitmap in a RoundedBitmapDrawable, measured in pixels;
            // for example, 8 rounds each corner by 8 px. A radius of 0 or less sets the bitmap
            // directly.
            if (innerCornerRadius > 0) {
                val drawable = RoundedBitmapDrawableFactory.create(
                    view.resources, resource
                )
                drawable.setCornerRadius(innerCornerRadius.toFloat())
                view.setImageDrawable(drawable)
            } else {
                view.setImageBitmap(resource)
            }
            // onImageSet is reported from setResource itself, separately from onImageLoaded in
            // onResourceReady.
            listener?.onImageSet(view)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
            listener?.onImageLoaded(view, resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            listener?.onImageFailed(view)
        }
    }

    /**
     * Chooses how a GIF is shown from the Config. With a corner radius, only the first frame is
     * shown, rounded, and the animation is lost. Without one, enableAnimatedGif picks between the
     * first frame as a still bitmap and the animated drawable.
     */
    class GiftImageViewTarget(
        imageView: ImageView,
        placeholderDrawableResId: Int,
        placeholderBackgroundColorResId: Int,
        private val config: ShpImageLoader.Config,
        private val listener: IImageLoaderListener?
    ) : ScalePlaceholderImageViewTarget<GifDrawable>(
        imageView,
        placeholderDrawableResId,
        placeholderBackgroundColorResId,
        config.enableLoadingPlaceholder
    ) {
        override fun setResource(resource: GifDrawable?) {
            // A null resource returns before the view or the listener is touched.
            if (resource == null) return

            val innerCornerRadius = config.innerCornerRadius
            if (innerCornerRadius > 0) {
                val drawable = RoundedBitmapDrawableFactory.create(
                    view.resources, resource.firstFrame
                )
                drawable.setCornerRadius(innerCornerRadius.toFloat())
                view.setImageDrawable(drawable)
            } else {
                if (!config.enableAnimatedGif) {
                    view.setImageBitmap(resource.firstFrame)
                } else {
                    view.setImageDrawable(resource)
                }
            }
            listener?.onImageSet(view)
        }

        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
            super.onResourceReady(resource, transition)
            // The listener receives the first frame as a Bitmap, the same type of callback the
            // bitmap target gives.
            listener?.onImageLoaded(view, resource.firstFrame)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            listener?.onImageFailed(view)
        }
    }
}
