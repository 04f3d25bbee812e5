/*
 * Declares the image-loading contract that targets an ImageView: load from a Uri, a GIF from a URL
 * or raw resource, or a drawable resource, each shaped by a shared Config, plus calls to start or
 * stop GIF playback, cancel a view's request, save an image and download one synchronously. Target
 * gives callers a callback shape for load results.
 */
package com.yahoo.mobile.client.android.ecstore.imageloader

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import java.io.File
import java.util.concurrent.ExecutionException

interface StoImageLoader {
    fun loadImage(
        view: ImageView,
        uri: Uri,
        config: Config
    )

    fun loadGif(
        view: ImageView,
        url: String,
        config: Config
    )

    fun loadGif(
        view: ImageView,
        @RawRes resourceId: Int,
        config: Config
    )

    fun loadResource(
        view: ImageView,
        @DrawableRes id: Int,
        config: Config
    )

    fun startGifAnimation(view: ImageView)

    fun stopGifAnimation(view: ImageView)

    fun clearRequest(view: ImageView)

    fun saveImage(url: String)

    /**
     * This will download the image file. Do not call this on the UI thread.
     *
     * @param url - url of the image file to download
     * @return the downloaded File
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun download(url: String): File

    /**
     * Defaults are FIT_CENTER scaling, memory cache used, and blur and focus crop off. Blur radius
     * and sampling are 0 and the focus point is (0,0).
     */
    class Config(
        var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
        var isSkipMemoryCache: Boolean = false,
        var isWaitForLayout: Boolean = false,
        var isShowAsOrb: Boolean = false,
        var enableBlur: Boolean = false,
        var blurRadius: Int = 0,
        var blurSampling: Int = 0,
        var enableFocusCrop: Boolean = false,
        val focusPoint: PointF = PointF()
    )

    /**
     * Load callbacks: every parameter is nullable, so implementations must handle a missing
     * placeholder, bitmap or error drawable.
     */
    interface Target {
        fun onLoadStarted(placeholder: Drawable?)
        fun onResourceReady(resource: Bitmap?)
        fun onLoadFailed(errorDrawable: Drawable?)
    }
}
