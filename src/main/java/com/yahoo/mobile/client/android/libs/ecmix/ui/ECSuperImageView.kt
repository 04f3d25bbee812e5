/*
 * Loads images, GIFs, files and drawable resources through the shared environment image loader,
 * shows placeholders while loading and on failure, and can draw the result clipped to a path, a
 * circle or a rounded rectangle with an optional border and color overlay. Each load method skips
 * a source equal to the last one recorded in imageUrl, shows the default placeholder, hands the
 * request and the shared config to the loader, then records the source. The loader reports back
 * through the ImageLoadingStatusListener callbacks, which are forwarded to an optional external
 * listener. Finished bitmaps can also be passed to a background palette job that reports a
 * representative swatch.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.Nullable
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Palette.Swatch
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader.DiskCacheStrategy
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader.ImageLoadingStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageRequest
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ECSuperImageView @JvmOverloads constructor(
    context: Context, @Nullable attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ecsuperImageViewStyle
) : AppCompatImageView(context, attrs, defStyleAttr), ImageLoadingStatusListener {

    /* ktlint-disable */
    var imageUrl: String? = null
        private set

    private var isLoadingImage: Boolean = false
    private var defaultPlaceholderScaleType = ImageView.ScaleType.CENTER
    private var errorPlaceholderScaleType = ImageView.ScaleType.CENTER
    /**
     * View-local bounds from (0, 0) to the laid-out width and height. It is set only in onLayout,
     * so it is empty until the first layout has changed the size.
     */
    private val viewRect: RectF = RectF()
    /**
     * One paint shared by every mask and border helper; each helper resets it first so that a
     * xfermode or stroke style left by another helper is not reused.
     */
    private val paint = Paint()
    private val blendModeSrcTop = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    /**
     * Options handed to the loader with every request; setBlur, setFocusPoint and the XML
     * attributes write into it.
     */
    private val config = ECSuperImageLoader.Config()
    private var isShowAsCircle = false
    private var borderThickness = 0
    private var borderColor: Int = Color.TRANSPARENT
    private var cornerRadius = 0
    private var overlayMask: Drawable? = null
    /**
     * Width divided by height; 0 means measure normally.
     */
    private var dimensionRatio = 0f

    @DrawableRes
    private var defaultPlaceholder: Int = 0

    @DrawableRes
    private var errorPlaceholder: Int = 0

    @Nullable
    private var imageLoadingStatusListener: ImageLoadingStatusListener? = null


    @Nullable
    private var clipPath: Path? = null


    @Nullable
    private var dominantSwatchGenerator: DominantSwatchGenerator? = null
    /* ktlint-enable */

    fun setDefaultPlaceholder(@DrawableRes icon: Int) {
        defaultPlaceholder = icon
    }

    fun setDominantColorGenerator(generator: DominantSwatchGenerator) {
        dominantSwatchGenerator = generator
    }

    private fun clearRequest() {
        getImageLoader().clearRequest(this)
    }

    private fun createBlendLayer(canvas: Canvas): Int {
        // SRC_ATOP on the saved layer means that, when the layer is restored over the white mask,
        // its pixels are kept only where the mask is opaque.
        paint.reset()
        paint.xfermode = blendModeSrcTop
        val blendLayer = canvas.saveLayer(viewRect, paint)
        return blendLayer
    }

    private fun createCircleMask(canvas: Canvas): Int {
        val maskLayer = canvas.saveLayer(viewRect, null)
        paint.reset()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        // The mask shrinks by the full border thickness so the stroke drawn later lies just
        // outside it. Example: a 100x60 view with a 4 px border gives a mask radius of 30 - 4 =
        // 26.
        val radius = min(viewRect.width(), viewRect.height()) * 0.5f - borderThickness.toFloat()
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint)
        return maskLayer
    }

    private fun createRoundRectMask(canvas: Canvas): Int {
        val maskLayer = canvas.saveLayer(viewRect, null)
        paint.reset()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        // Insets the mask by half the border, the same rectangle the border stroke is centered on.
        val offset = borderThickness * 0.5f
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(offset, offset, viewRect.width() - offset, viewRect.height() - offset, radius, radius, paint)
        return maskLayer
    }

    private fun drawCircleBorderIfExists(canvas: Canvas) {
        if (borderThickness <= 0) {
            return
        }

        paint.reset()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderThickness.toFloat()
        paint.isAntiAlias = true
        // The stroke is centered on this radius, so it covers half the thickness on each side. For
        // the 100x60 view with a 4 px border, the radius is 28 and the ring spans 26 to 30, just
        // outside the circle mask.
        val radius = min(viewRect.width(), viewRect.height()) * 0.5f - borderThickness * 0.5f
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint)
    }

    private fun drawOverlayMaskIfExists(canvas: Canvas) {
        val mask = overlayMask ?: return
        // Bounds are set on every draw so the overlay always matches the current view size.
        mask.setBounds(0, 0, viewRect.width().toInt(), viewRect.height().toInt())
        mask.draw(canvas)
    }

    private fun drawRoundRectBorderIfExists(canvas: Canvas) {
        if (borderThickness <= 0) {
            return
        }

        paint.reset()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderThickness.toFloat()
        // A bevel join is set for the corners of the stroked rounded rectangle.
        paint.strokeJoin = Paint.Join.BEVEL
        paint.isAntiAlias = true
        val offset = borderThickness * 0.5f
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(offset, offset, viewRect.width() - offset, viewRect.height() - offset, radius, radius, paint)
    }

    private fun getImageLoader(): ECSuperImageLoader {
        return ECSuperEnvironment.imageLoader
    }

    private fun showErrorPlaceholder() {
        scaleType = errorPlaceholderScaleType
        setImageResource(errorPlaceholder)
    }

    private fun showGif(@RawRes resourceId: Int) {
        getImageLoader().loadGif(this, resourceId, config)
    }

    private fun showGif(url: String) {
        getImageLoader().loadGif(this, url, config)
    }

    private fun showImage(uri: Uri) {
        getImageLoader().loadImage(this, uri, config)
    }

    private fun showImage(request: ECSuperImageRequest) {
        getImageLoader().loadImage(this, request, config)
    }

    private fun showPlaceholder() {
        scaleType = defaultPlaceholderScaleType
        setImageResource(defaultPlaceholder)
    }

    private fun showResource(@DrawableRes id: Int) {
        getImageLoader().loadResource(this, id, config)
    }

    /**
     * Shrinks the image so that it fits inside the border ring. Example: a 100x100 view with a 10
     * px border is scaled by (100 - 10) / 100 = 0.9, then shifted by 5 units in the scaled space.
     * The returned count must be restored before the outer layers.
     */
    private fun transformInsideBorder(canvas: Canvas): Int {
        val borderLayer = canvas.save()
        val minSize = min(viewRect.width(), viewRect.height())
        val factor = (minSize - borderThickness) / minSize
        canvas.scale(factor, factor)
        canvas.translate(borderThickness * 0.5f, borderThickness * 0.5f)
        return borderLayer
    }

    /**
     * Call this load method to load an image from a URL.
     *
     * @param url url of the image
     */
    public fun load(@Nullable url: String?) {
        // An empty or null URL cancels any request that is still running for this view and clears
        // the key, so loading the same URL again later is not skipped.
        if (url.isNullOrEmpty()) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        // Repeating the current source does nothing, not even re-showing the placeholder.
        if (url == imageUrl) {
            return
        }

        isLoadingImage = true
        // The placeholder is shown before the loader is called so the previous image is not
        // visible while the new one loads.
        showPlaceholder()
        val uri = Uri.parse(url)
        showImage(uri)
        // The key is recorded only after the loader call has been made.
        imageUrl = url
    }

    /**
     * Call this load method to load an image from device's file system.
     *
     * @param uri Uri of a file
     */
    public fun loadFile(@Nullable uri: Uri?) {
        if (uri == null) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        // The Uri's string form is the dedupe key, so loadFile and load with the same text are
        // treated as the same source.
        val url = uri.toString()
        if (url == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()
        showImage(uri)
        imageUrl = url
    }

    /**
     * Call this method to load GIF from a raw resource.
     *
     * @param resourceId raw resource id of the source GIF
     */
    public fun loadGif(@RawRes resourceId: Int) {
        // Resource id 0 is treated as "no GIF".
        if (resourceId == 0) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        // The raw resource id's decimal string is the key, so it can collide with a URL or a
        // drawable id that has the same text.
        if (resourceId.toString() == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()
        showGif(resourceId)
        imageUrl = resourceId.toString()
    }

    /**
     * Call this method to load GIF from a URL.
     *
     * @param url url of the source GIF
     */
    public fun loadGif(@Nullable url: String?) {
        if (url.isNullOrEmpty()) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        if (url == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()
        showGif(url)
        imageUrl = url
    }

    /**
     * Call this method to load image from an [ECSuperImageRequest].
     *
     * @param request request describing the image to load
     */
    public fun loadRequest(@Nullable request: ECSuperImageRequest?) {
        if (request == null) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        // Only the request's url is compared, so two requests with the same url but other
        // differing fields count as the same source.
        if (request.url == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()
        showImage(request)
        imageUrl = request.url
    }

    /**
     * Call this method to load image from application's resource.
     *
     * @param resId drawable id of the source image
     */
    public fun loadResource(@DrawableRes resId: Int) {
        // Resource id 0 is treated as "no image".
        if (resId == 0) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        if (resId.toString() == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()
        showResource(resId)
        imageUrl = resId.toString()
    }

    override fun onDraw(canvas: Canvas) {
        // Copied into a local so that the smart cast holds for the whole branch.
        val clipPath = this.clipPath
        if (clipPath != null) {
            val clipPathCount = canvas.save()
            canvas.clipPath(clipPath)

            // The finally block restores the canvas even if drawing throws, keeping the save count
            // balanced for the parent.
            try {
                super.onDraw(canvas)
                drawOverlayMaskIfExists(canvas)
            } finally {
                canvas.restoreToCount(clipPathCount)
            }
        } else if (isShowAsCircle) {
            // Layer order matters: first the white mask layer, then the SRC_ATOP blend layer that
            // holds the image and the overlay. They are restored in reverse order so the image is
            // cut to the mask, and the border is drawn afterwards so it is not clipped.
            val maskLayer = createCircleMask(canvas)
            val blendLayer = createBlendLayer(canvas)
            if (borderThickness > 0) {
                val borderLayer = transformInsideBorder(canvas)
                super.onDraw(canvas)
                canvas.restoreToCount(borderLayer)
            } else {
                super.onDraw(canvas)
            }
            drawOverlayMaskIfExists(canvas)
            canvas.restoreToCount(blendLayer)
            canvas.restoreToCount(maskLayer)
            drawCircleBorderIfExists(canvas)
        } else if (cornerRadius > 0) {
            // Same layering as the circle case, using a rounded rectangle inset by half the
            // border.
            val maskLayer = createRoundRectMask(canvas)
            val blendLayer = createBlendLayer(canvas)
            if (borderThickness > 0) {
                val borderLayer = transformInsideBorder(canvas)
                super.onDraw(canvas)
                canvas.restoreToCount(borderLayer)
            } else {
                super.onDraw(canvas)
            }
            drawOverlayMaskIfExists(canvas)
            canvas.restoreToCount(blendLayer)
            canvas.restoreToCount(maskLayer)
            drawRoundRectBorderIfExists(canvas)
        } else {
            super.onDraw(canvas)
            drawOverlayMaskIfExists(canvas)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows the placeholder once the XML has been inflated, before any load is requested.
        showPlaceholder()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // viewRect is refreshed only when the size or position changed; the masks, borders and
        // overlay all read it.
        if (changed) {
            viewRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The error drawable passed in by the loader is not shown here; only the configured
        // errorPlaceholder is set, and the drawable is just forwarded to the listener.
        showErrorPlaceholder()
        isLoadingImage = false
        imageLoadingStatusListener?.onLoadFailed(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        // Shows the default placeholder again whenever the loader starts a request.
        showPlaceholder()
        imageLoadingStatusListener?.onLoadStarted(placeholder)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dimensionRatio == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // The height spec is ignored. The width comes from the width spec, and the height is
            // the width divided by the ratio, truncated. Example: a width of 300 with a ratio of
            // 1.5 gives a height of 200.
            val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            val height = (width / dimensionRatio).toInt()
            setMeasuredDimension(width, height)
        }
    }

    override fun onResourceReady(resource: Bitmap?) {
        // A palette job starts only when a bitmap arrived and a generator was set; it runs in the
        // background while the listener is notified straight away.
        resource?.let { dominantSwatchGenerator?.process(it) }

        isLoadingImage = false
        imageLoadingStatusListener?.onResourceReady(resource)
    }

    /**
     * Blurs the loaded image when both radius and sampling are greater than 0.
     *
     * @param radius blur radius
     * @param sampling blur sampling
     */
    public fun setBlur(@IntRange(from = 0) radius: Int, @IntRange(from = 0) sampling: Int) {
        // Only updates the config; no new load is started here. A zero in either value leaves blur
        // disabled.
        config.blurRadius = radius
        config.blurSampling = sampling
        config.enableBlur = radius > 0 && sampling > 0
    }

    /**
     * @param color border color, default to be [Color.TRANSPARENT]
     */
    public fun setBorderColor(@ColorInt color: Int) {
        borderColor = color
        // Only the later onDraw passes use the new color; loading is not affected.
        postInvalidateOnAnimation()
    }

    /**
     * @param thickness border width in pixel, default to be 0
     */
    public fun setBorderThickness(thickness: Int) {
        borderThickness = thickness
        postInvalidateOnAnimation()
    }

    /**
     * Set an arbitrary path as a mask, the layout of this view will be consider as a rectangle,
     * from (0, 0) to ([getWidth], [getHeight])
     *
     * @param path an arbitrary path
     */
    public fun setClipPath(path: Path) {
        // Takes priority over circle and corner radius in onDraw. The path is read in view-local
        // coordinates.
        clipPath = path
        postInvalidate()
    }

    /**
     * @param radius corner radius in pixel, default to be 0
     */
    public fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        postInvalidateOnAnimation()
    }

    /**
     * When set, the view's height will be calculated by the given ratio.
     *
     * @param ratio width / height, i.e. width = 2, height = 1, ratio = 2 / 1 = 2
     */
    public fun setDimensionRatio(ratio: Float) {
        dimensionRatio = ratio
        // requestLayout is needed because onMeasure derives the height from this ratio.
        requestLayout()
        postInvalidateOnAnimation()
    }

    public fun setFocusPoint(point: PointF) {
        // Copies the point into the config and turns on focus cropping for requests made through
        // this config.
        config.focusPoint.set(point)
        config.enableFocusCrop = true
        postInvalidateOnAnimation()
    }

    /**
     * Draw a color overlay mask to the view
     *
     * @param colorResId resource id of a color
     */
    public fun setOverlayMask(@ColorRes colorResId: Int) {
        // Replaces any overlay drawable from XML with a solid color, drawn on top of the image and
        // clipped to the same shape.
        overlayMask = ColorDrawable(ContextCompat.getColor(context, colorResId))
        postInvalidateOnAnimation()
    }

    public fun startGifAnimation() {
        getImageLoader().startGifAnimation(this)
    }

    public fun stopGifAnimation() {
        getImageLoader().stopGifAnimation(this)
    }

    /**
     * Picks a representative palette swatch for a bitmap off the main thread and delivers it on
     * the main thread. The callback is held weakly, so a callback that has been collected simply
     * gets nothing.
     */
    class DominantSwatchGenerator(private val callbackRef: WeakReference<Callback>) {

        interface Callback {
            fun onSwatchReady(swatch: Swatch?)
        }

        private suspend fun generateSwatch(bitmap: Bitmap) {
            return withContext(Dispatchers.Default) {
                val palette = Palette.from(bitmap).generate()
                // With no swatches the callback is never called, not even with null.
                if (palette.swatches.isEmpty()) {
                    return@withContext
                }

                // The vibrant swatch is preferred; otherwise the swatch with the largest pixel
                // population is used.
                var swatch = palette.vibrantSwatch
                if (swatch == null) {
                    swatch = getDominantSwatch(palette)
                }

                withContext(Dispatchers.Main) {
                    callbackRef.get()?.onSwatchReady(swatch)
                }
            }
        }

        private fun getDominantSwatch(palette: Palette): Swatch? {
            return palette.swatches.maxByOrNull(Swatch::getPopulation)
        }

        fun process(bitmap: Bitmap): Job {
            // Runs on GlobalScope, so it is not tied to the view's lifecycle; the returned Job is
            // the only way to cancel it. Any exception is caught and printed instead of reaching
            // the caller.
            return GlobalScope.launch {
                try {
                    generateSwatch(bitmap)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    fun setImageLoadingStatusListener(@Nullable listener: ImageLoadingStatusListener?) {
        imageLoadingStatusListener = listener
    }

    /**
     * Runs after the property initializers, so the values read from XML replace the field
     * defaults.
     */
    init {
        defaultPlaceholderScaleType = ImageView.ScaleType.CENTER
        errorPlaceholderScaleType = ImageView.ScaleType.CENTER
        context.obtainStyledAttributes(attrs, R.styleable.ECSuperImageView, R.attr.ecsuperImageViewStyle, 0).run {
            defaultPlaceholder = getResourceId(R.styleable.ECSuperImageView_defaultPlaceholder, 0)
            // The XML enum value is used as an index into ScaleType.values(); a missing (-1) or
            // out-of-range index falls back to CENTER.
            defaultPlaceholderScaleType = ImageView.ScaleType.values().getOrNull(getInt(R.styleable.ECSuperImageView_defaultPlaceholderScaleType, -1))
                ?: ImageView.ScaleType.CENTER
            errorPlaceholder = getResourceId(R.styleable.ECSuperImageView_errorPlaceholder, 0)
            errorPlaceholderScaleType = ImageView.ScaleType.values().getOrNull(getInt(R.styleable.ECSuperImageView_errorPlaceholderScaleType, -1))
                ?: ImageView.ScaleType.CENTER
            config.isShowAsOrb = getBoolean(R.styleable.ECSuperImageView_showAsOrb, false)
            isShowAsCircle = getBoolean(R.styleable.ECSuperImageView_showAsCircle, false)
            borderThickness = getDimensionPixelOffset(R.styleable.ECSuperImageView_borderThickness, 0)
            borderColor = getColor(R.styleable.ECSuperImageView_borderColor, Color.TRANSPARENT)
            cornerRadius = getDimensionPixelOffset(R.styleable.ECSuperImageView_cornerRadius, 0)
            overlayMask = getDrawable(R.styleable.ECSuperImageView_overlayMask)
            getString(R.styleable.ECSuperImageView_focusPoint)?.let { focusPoint ->
                val (x, y) = focusPoint.split(",").map { it.toFloat() }
                config.focusPoint.set(x, y)
                config.enableFocusCrop = true
            }
            config.blurRadius = getInt(R.styleable.ECSuperImageView_blurRadius, 0)
            config.blurSampling = getInt(R.styleable.ECSuperImageView_blurSampling, 0)
            if (config.blurRadius > 0 && config.blurSampling > 0) {
                config.enableBlur = true
            }
            getString(R.styleable.ECSuperImageView_dimensionRatio)?.let { ratio ->
                val (width, height) = ratio.split(":").map { it.toFloat() }
                dimensionRatio = width / height
            }
            // The float attribute is read only when the "w:h" form is missing or resulted in 0.
            if (dimensionRatio == 0f) {
                dimensionRatio = getFloat(R.styleable.ECSuperImageView_dimensionRatioFloat, 0f)
            }
            config.isWaitForLayout = getBoolean(R.styleable.ECSuperImageView_waitForLayout, false)
            config.isSkipMemoryCache = getBoolean(R.styleable.ECSuperImageView_skipMemoryCache, false)
            val diskCacheStrategy = getInteger(R.styleable.ECSuperImageView_diskCacheStrategy, -1)
            // The integer is used as an index into DiskCacheStrategy.values(), with Automatic when
            // it is absent or out of range.
            config.diskCacheStrategy = DiskCacheStrategy.values().getOrNull(diskCacheStrategy) ?: DiskCacheStrategy.Automatic
            recycle()
        }

        // Captures the scale type as it stands once the superclass constructor has applied the XML
        // attributes, before any placeholder changes it.
        config.imageScaleType = scaleType
    }
}
