package com.yahoo.mobile.client.android.libs.ecmix.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.RawRes
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException

interface ECSuperImageLoader {
    /**
     * All options are mutable so one Config can be adjusted before a load. focusPoint is a val,
     * but PointF itself is mutable, so its x and y can still be changed.
     */
    class Config(
        /**
         * The ScaleType of destination ImageView
         * Default = FIT_CENTER
         *
         * @see ImageView.ScaleType
         */
        var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,

        /**
         * Skip memory cache when an image is loaded from network.
         * Default = false.
         */
        var isSkipMemoryCache: Boolean = false,

        /**
         * Disk cache strategy when an image is loaded from network.
         * Default = Automatic.
         */
        var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.Automatic,

        /**
         * Whether to wait for layout or not.
         * Default = false.
         */
        var isWaitForLayout: Boolean = false,

        /**
         * Whether to show the request image as orb
         * Default is false.
         */
        var isShowAsOrb: Boolean = false,

        /**
         * Whether to blur the request image
         * Default is false.
         */
        var enableBlur: Boolean = false,

        /**
         * Set the radius of the blur
         * Default is 0.
         */
        var blurRadius: Int = 0,

        /**
         * Set the sampling scale of the blur
         * Default is 0.
         */
        var blurSampling: Int = 0,

        /**
         * Whether using [focusPoint] crop image to [ImageView]'s [ImageView.ScaleType.CENTER_CROP]
         * Default is false.
         *
         * @see [focusPoint]
         */
        var enableFocusCrop: Boolean = false,

        // Timeout in milliseconds, default is 0.
        var timeoutMs: Long = 0,

        /**
         * Whether use reset resource to reuse the previous ImageView's attributes from previous XML attributes.
         * Default is false.
         */
        var resetByResource: Boolean = false,

        /**
         * A set (X, Y) of the focus point.
         *
         * Default is point (0,0).
         *
         * @see [enableFocusCrop]
         */
        val focusPoint: PointF = PointF(),

        /**
         * The MaskColor of the foreground.
         * Default is null.
         */
        @ColorInt
        val foregroundMaskColor: Int? = null
    )

    /**
     * quality must be within 0 to 100. constraintSize must not be negative and applies to the side
     * that constraintMode selects.
     */
    class CompressSetting(
        /**
         * 0~100
         */
        @IntRange(from = 0L, to = 100L) val quality: Int,
        /**
         * width or height whichever is longer or shorter depend on [constraintMode]
         */
        @IntRange(from = 0L) val constraintSize: Int,
        val constraintMode: ConstraintMode
    )

    /**
     * Disk cache strategy.
     */
    enum class DiskCacheStrategy {
        /**
         * Automatically selects the appropriate disk cache strategy
         */
        Automatic,

        /**
         * Disable disk caching
         */
        None,

        /**
         * Disk cache the original, unmodified data
         */
        Data,

        /**
         * Disk cache the resource after data has been decoded and transformed
         *
         */
        Resource,

        /**
         * Disk cache both the original, unmodified image and transformed data
         */
        All,
    }

    /**
     * Picks the side constraintSize applies to: for a 4000x3000 image, LONG_SIDE selects the 4000
     * side and SHORT_SIDE selects the 3000 side.
     */
    enum class ConstraintMode {
        SHORT_SIDE,
        LONG_SIDE
    }

    /**
     * Callbacks for a single load. The placeholder, bitmap and error drawable may each be null.
     */
    interface ImageLoadingStatusListener {
        /**
         * Use when start to load image
         */
        fun onLoadStarted(placeholder: Drawable?)

        /**
         * Use when load image successful
         */
        fun onResourceReady(resource: Bitmap?)

        /**
         * Use when load image failed
         */
        fun onLoadFailed(errorDrawable: Drawable?)
    }

    fun loadImage(view: ImageView, bitmap: Bitmap, config: Config)

    /**
     * The three loadImage overloads differ only in the source: an in-memory bitmap, a Uri, or a
     * URL carrying request headers.
     */
    fun loadImage(view: ImageView, uri: Uri, config: Config)

    fun loadImage(view: ImageView, request: ECSuperImageRequest, config: Config)

    fun loadResource(view: ImageView, @DrawableRes id: Int, config: Config)

    fun loadGif(view: ImageView, @RawRes resourceId: Int, config: Config)

    fun loadGif(view: ImageView, url: String, config: Config)

    fun startGifAnimation(view: ImageView)

    fun stopGifAnimation(view: ImageView)

    /**
     * Downloads the image at [imageUrl] and returns its file.
     */
    fun download(imageUrl: String): File

    /**
     * Same as download(imageUrl), but it also allows headers to be sent with the request.
     */
    fun download(request: ECSuperImageRequest): File

    /**
     * clear all loading or loaded request of a view
     */
    fun clearRequest(view: ImageView)

    @Throws(IOException::class, InterruptedException::class, ExecutionException::class)
    suspend fun compress(uri: Uri, output: File, compressSetting: CompressSetting): File

    /**
     * Declares its checked exceptions for Java callers, as compress does.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getMergedBitmap(
        context: Context,
        urls: List<String>,
        imageSize: Int,
        columns: Int,
        dividerSize: Int
    ): Bitmap
}
