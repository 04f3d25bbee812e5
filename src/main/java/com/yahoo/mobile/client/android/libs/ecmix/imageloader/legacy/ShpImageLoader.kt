/*
 * Declares an image-loading contract in three styles: blocking loads that return a Bitmap or
 * Drawable, callback loads that hand the resource to a CustomTargetListener, and loads that put
 * the image straight into an ImageView. The ImageView loads can be shaped by a Config and report
 * to an IImageLoaderListener. Gif playback control, preloading and a main-thread check complete
 * the contract.
 */
package com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import java.util.concurrent.ExecutionException

import kotlin.Throws

interface ShpImageLoader {
    /**
     * Returns only once the image is ready, so it declares InterruptedException and
     * ExecutionException for Java callers to handle.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun loadAsBitmap(url: String): Bitmap

    @Throws(InterruptedException::class, ExecutionException::class)
    fun loadAsDrawable(url: String): Drawable

    fun loadImageAsDrawable(context: Context, url: String, listener: CustomTargetListener<Drawable>)

    fun loadImageAsBitmap(context: Context, url: String, listener: CustomTargetListener<Bitmap>)

    fun stopGifAnimation(view: ImageView)

    fun startGifAnimation(view: ImageView)

    fun preload(url: String)

    fun isOnMainThread(): Boolean

    fun loadImage(view: ImageView, url: String)

    /**
     * The listener may be omitted and defaults to null, so callers can pass only a Config.
     */
    fun loadImage(
        view: ImageView,
        url: String,
        config: Config,
        listener: IImageLoaderListener? = null,
    )

    fun loadGif(
        view: ImageView,
        url: String,
        config: Config,
        listener: IImageLoaderListener?,
    )

    fun loadMultiSizeImages(
        view: ImageView,
        url: String,
        thumbnail: String?,
        @DrawableRes placeholderResId: Int,
        @DrawableRes errorResId: Int,
        @DrawableRes fallbackResId: Int,
    )

    /**
     * customization for imageloader, support enable/disable loading placeholder, adjust corner radius
     */
    class Config(
        var enableLoadingPlaceholder: Boolean = true,
        var innerCornerRadius: Int = 0,
        var enableAnimatedGif: Boolean = false,
    )
}
