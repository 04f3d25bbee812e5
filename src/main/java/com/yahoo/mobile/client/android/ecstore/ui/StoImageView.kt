/*
 * An image view that hands URL, file, GIF and resource loads to the shared image loader and shows
 * its own placeholders while loading and after a failure. It can also clip its content to a circle
 * or rounded rectangle, draw a border and paint an overlay drawable. Attributes read at
 * construction fill one StoImageLoader.Config, which every load call passes along, so focus crop,
 * blur, scale type and cache flags apply to all later requests. The loader reports back through
 * onLoadStarted, onResourceReady and onLoadFailed. onLayout must run before onDraw, because the
 * masks and borders are sized from viewRect.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.palette.graphics.Palette
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.base.R
import com.yahoo.mobile.client.android.ecstore.imageloader.StoImageLoader
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), StoImageLoader.Target {

    /**
     * Holds its callback only through a weak reference, so if the callback has been collected by
     * the time the palette is ready, the result is silently dropped.
     */
    class DominantSwatchGenerator(private val callbackRef: WeakReference<Callback>) {

        interface Callback {
            fun onSwatchReady(swatch: Palette.Swatch?)
        }

        /**
         * Picks the swatch with the largest pixel population, meaning the colour covering most of
         * the image. If several swatches tie, the first one wins, and an empty palette gives null.
         */
        fun getDominantSwatch(palette: Palette): Palette.Swatch? {
            return palette.swatches.maxByOrNull {
                it.population
            }
        }

        /**
         * Builds the palette on the Default dispatcher and switches to Main only to deliver the
         * result. An empty palette returns early, so the callback is not called at all in that
         * case. Otherwise the vibrant swatch is preferred and the most populous one is the
         * fallback.
         */
        private suspend fun generateSwatch(bitmap: Bitmap) {
            withContext(Dispatchers.Default) {
                val swatch = Palette.from(bitmap)
                    .generate()
                    .run {
                        // Return if swatch is empty
                        if (this.swatches.isEmpty()) return@withContext

                        // Try vibrant swatch first
                        vibrantSwatch ?: getDominantSwatch(this)
                    }

                // Call back with main thread
                withContext(Dispatchers.Main) {
                    callbackRef.get()?.onSwatchReady(swatch)
                }
            }
        }

        /**
         * Runs in GlobalScope, so the work is not tied to the view's lifecycle; the returned Job
         * is the caller's only handle to cancel it. Every throwable from palette generation is
         * printed rather than rethrown.
         */
        fun process(bitmap: Bitmap): Job {
            return GlobalScope.launch {
                try {
                    generateSwatch(bitmap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Read once at construction from the global environment, so all loads from this view go
     * through the same loader instance.
     */
    private val imageLoader = StoEnvironment.config.imageLoader

    /**
     * One config shared by every load call on this view. Changing a field affects only requests
     * started after the change.
     */
    private val config = StoImageLoader.Config()

    // Default Placeholder
    @DrawableRes
    private var defaultPlaceholder: Int = 0
    /**
     * Applied to the view itself whenever the default placeholder is shown, replacing whatever
     * scale type the view had.
     */
    private var defaultPlaceholderScaleType: ScaleType = ScaleType.CENTER

    // Error Placeholder
    @DrawableRes
    private var errorPlaceholder: Int = 0
    private var errorPlaceholderScaleType: ScaleType = ScaleType.CENTER

    // Orb with stroke
    private var isShowAsCircle: Boolean = false
    /**
     * Colour of the stroke drawn around the circle or rounded rectangle. Transparent by default,
     * so a border thickness alone leaves a transparent ring.
     */
    @ColorInt
    private var borderColor: Int = 0
    /**
     * Border width in pixels, shared by the circle and rounded-rectangle modes. It also shrinks
     * the content so the content fits inside the border.
     */
    private var borderThickness: Int = 0

    // Rounded rect
    private var cornerRadius: Int = 0

    // Paint used to generate mask and border
    private val paint = Paint()
    /**
     * SRC_ATOP keeps source pixels only where the destination already has content. The blend layer
     * therefore shows the image only inside the white mask drawn beneath it.
     */
    private val blendModeSrcTop = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    /**
     * Local bounds starting at 0,0, filled in onLayout. Until the first layout it is empty, so
     * masks drawn before then have zero size.
     */
    private val viewRect = RectF()

    // Overlay Mask
    private var overlayMask: Drawable? = null

    // Preprocess
    private var dominantSwatchGenerator: DominantSwatchGenerator? = null
    /**
     * Set when a new load begins and cleared when the loader reports success or failure.
     */
    private var isLoadingImage: Boolean = false

    // Dimension ratio
    private var dimensionRatio: Float = 0f

    // Caching variable
    private var imageUrl: String? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StoImageView, 0, 0).apply {
            // Placeholder
            defaultPlaceholder = getResourceId(R.styleable.StoImageView_defaultPlaceholder, R.drawable.icon_nopic)
            // The attribute's integer is used as an index into the ScaleType enum, so 5 gives
            // CENTER. The default -1, or any out-of-range value, falls back to CENTER.
            getInt(R.styleable.StoImageView_defaultPlaceholderScaleType, -1).let {
                defaultPlaceholderScaleType = ScaleType.values().getOrNull(it) ?: ScaleType.CENTER
            }
            errorPlaceholder = getResourceId(R.styleable.StoImageView_errorPlaceholder, R.drawable.icon_nopic)
            getInt(R.styleable.StoImageView_errorPlaceholderScaleType, -1).let {
                errorPlaceholderScaleType = ScaleType.values().getOrNull(it) ?: ScaleType.CENTER
            }

            // Passed through to the loader. This is separate from isShowAsCircle, which this view
            // draws itself in onDraw.
            config.isShowAsOrb = getBoolean(R.styleable.StoImageView_showAsOrb, false)

            // Orb with border
            isShowAsCircle = getBoolean(R.styleable.StoImageView_showAsCircle, false)
            borderThickness = getDimensionPixelOffset(R.styleable.StoImageView_borderThickness, 0)
            borderColor = getColor(R.styleable.StoImageView_borderColor, Color.TRANSPARENT)

            // Rounded rect
            cornerRadius = getDimensionPixelOffset(R.styleable.StoImageView_cornerRadius, 0)

            // Overlay mask
            overlayMask = getDrawable(R.styleable.StoImageView_overlayMask)

            // Focus point crop
            getString(R.styleable.StoImageView_focusPoint)?.run {
                // Expects "x,y", so "0.5,0.3" sets the focus point to (0.5, 0.3) and turns on
                // focus crop. A non-numeric part throws NumberFormatException, and fewer than two
                // parts throws an index error during inflation.
                split(",").map {
                    it.toFloat()
                }.let {
                    val x = it[0]
                    val y = it[1]
                    config.focusPoint.set(x, y)
                    config.enableFocusCrop = true
                }
            }

            // Blur effect
            config.blurRadius = getInt(R.styleable.StoImageView_blurRadius, 0)
            config.blurSampling = getInt(R.styleable.StoImageView_blurSampling, 0)
            // Blur is turned on only when both radius and sampling are positive; a zero in either
            // leaves it off.
            if (config.blurRadius > 0 && config.blurSampling > 0) {
                config.enableBlur = true
            }

            // Dimension ratio
            getString(R.styleable.StoImageView_dimensionRatio)?.run {
                // Expects "width:height", so "16:9" gives a ratio of about 1.778. In onMeasure, a
                // width of 320 px then yields a height of 180 px.
                this.split(":").map {
                    it.toFloat()
                }.let {
                    dimensionRatio = it[0] / it[1]
                }
            }

            // Custom scale type
            config.imageScaleType = scaleType

            // Wait for layout
            config.isWaitForLayout = getBoolean(R.styleable.StoImageView_waitForLayout, false)

            // Skip memory cache
            config.isSkipMemoryCache = getBoolean(R.styleable.StoImageView_skipMemoryCache, false)

            // The TypedArray must be recycled after its values have been copied out; none of its
            // values are read after this point.
            recycle()
        }
    }

    /**
     * Cancels any pending loader request bound to this view as its target.
     */
    private fun clearRequest() {
        imageLoader.clearRequest(this)
    }

    /**
     * Opens a second layer above the mask layer. When this layer is restored, its pixels are
     * composited with SRC_ATOP, so anything outside the mask is dropped. It must therefore be
     * called after a mask layer exists.
     */
    private fun createBlendLayer(canvas: Canvas): Int {
        paint.run {
            reset()
            xfermode = blendModeSrcTop
        }
        return canvas.saveLayer(viewRect, paint)
    }

    /**
     * Opens the destination layer and fills it with an opaque white circle whose radius leaves
     * room for the full border. For example, a 100x80 view with a 4 px border gives radius 36,
     * centred at (50, 40).
     */
    private fun createCircleMask(canvas: Canvas): Int {
        val layerId = canvas.saveLayer(viewRect, null)

        paint.run {
            reset()
            color = Color.WHITE
            isAntiAlias = true
        }
        val mainRectSize = min(viewRect.width(), viewRect.height())
        val radius = mainRectSize * 0.5f - borderThickness
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint)

        return layerId
    }

    private fun createRoundRectMask(canvas: Canvas): Int {
        val layerId = canvas.saveLayer(viewRect, null)

        paint.run {
            reset()
            color = Color.WHITE
            isAntiAlias = true
        }

        // The rectangle is inset by half the border, so for a 4 px border it runs from (2, 2) to
        // (w-2, h-2). This matches the border stroke's centre line.
        val xy = borderThickness * 0.5f
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(
            xy,
            xy,
            viewRect.width() - xy,
            viewRect.height() - xy,
            radius,
            radius,
            paint
        )

        return layerId
    }

    /**
     * The stroke is centred half a thickness inside the view's inscribed circle, so its outer edge
     * touches the view edge. For 100x80 with a 4 px border, the radius is 38 and the stroke covers
     * 36 to 40, meeting the mask's edge at 36.
     */
    private fun drawCircleBorderIfExists(canvas: Canvas) {
        if (borderThickness <= 0) {
            return
        }

        paint.run {
            reset()
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderThickness.toFloat()
            isAntiAlias = true
        }
        val mainRectSize = min(viewRect.width(), viewRect.height())
        val radius = mainRectSize * 0.5f - borderThickness * 0.5f
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint)
    }

    /**
     * Bounds are reset on every draw so the overlay always covers the whole view, even after a
     * resize.
     */
    private fun drawOverlayMaskIfExists(canvas: Canvas) {
        overlayMask?.run {
            setBounds(0, 0, viewRect.width().toInt(), viewRect.height().toInt())
            draw(canvas)
        }
    }

    /**
     * Uses the same rectangle as the mask. Half of the stroke falls inside the mask edge and half
     * outside, and a bevel join keeps the corners flat.
     */
    private fun drawRoundRectBorderIfExists(canvas: Canvas) {
        if (borderThickness <= 0) {
            return
        }

        paint.run {
            reset()
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderThickness.toFloat()
            strokeJoin = Paint.Join.BEVEL
            isAntiAlias = true
        }

        val xy = borderThickness * 0.5f
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(
            xy,
            xy,
            viewRect.width() - xy,
            viewRect.height() - xy,
            radius,
            radius,
            paint
        )
    }

    /**
     * Changes the view's own scale type for the placeholder, while the XML scale type kept in the
     * config still drives how the loaded image is scaled.
     */
    private fun showErrorPlaceholder() {
        scaleType = errorPlaceholderScaleType
        setImageResource(errorPlaceholder)
    }

    private fun showGif(url: String) {
        imageLoader.loadGif(this, url, config)
    }

    private fun showGif(@RawRes resourceId: Int) {
        imageLoader.loadGif(this, resourceId, config)
    }

    private fun showImage(uri: Uri) {
        imageLoader.loadImage(this, uri, config)
    }

    private fun showPlaceholder() {
        scaleType = defaultPlaceholderScaleType
        setImageResource(defaultPlaceholder)
    }

    private fun showResource(@DrawableRes id: Int) {
        imageLoader.loadResource(this, id, config)
    }

    /**
     * Shrinks the content so it fits inside the border. Scaling comes first, so the translation is
     * measured in scaled units. For a smallest side of 100 px and a 4 px border, the ratio is 0.96
     * and the 2-unit shift becomes 1.92 px. The returned save count is passed to restoreToCount.
     */
    private fun transformInsideBorder(canvas: Canvas): Int {
        val layerId = canvas.save()

        val mainRectSize = min(viewRect.width(), viewRect.height())
        val scaleRatio = (mainRectSize - borderThickness) / mainRectSize
        canvas.scale(scaleRatio, scaleRatio)
        canvas.translate(borderThickness * 0.5f, borderThickness * 0.5f)

        return layerId
    }

    /**
     * A null or empty URL cancels the current request, shows the placeholder and clears the cached
     * key, so a later load of any URL goes through. A URL equal to the cached key is ignored, even
     * if its last attempt failed. The key is recorded only after the request has been handed to
     * the loader.
     */
    fun load(url: String?) {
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

        val uri = Uri.parse(url)
        showImage(uri)
        imageUrl = url
    }

    /**
     * Uses the URI's string form as the key, sharing it with load. A file URI whose text equals
     * the last loaded URL is therefore skipped.
     */
    fun loadFile(uri: Uri?) {
        if (uri == null) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        if (uri.toString() == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()

        showImage(uri)
        imageUrl = uri.toString()
    }

    fun loadGif(url: String?) {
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
     * A resource id of 0 is treated as "no image". The key is the id written as a decimal string,
     * in the same key space as URL loads.
     */
    fun loadGif(@RawRes resourceId: Int) {
        if (resourceId == 0) {
            clearRequest()
            showPlaceholder()
            imageUrl = null
            return
        }

        if (resourceId.toString() == imageUrl) {
            return
        }

        isLoadingImage = true
        showPlaceholder()

        showGif(resourceId)
        imageUrl = resourceId.toString()
    }

    /**
     * Same flow as loadGif with an id, but the request goes through the loader's plain resource
     * path.
     */
    fun loadResource(@DrawableRes resId: Int) {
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

    /**
     * Drawing order: the mask layer, then the SRC_ATOP layer, then the image and overlay drawn
     * into it. Restoring the top layer clips that content to the mask, and the border is drawn
     * last, outside any clipping. Circle mode takes precedence over a corner radius when both are
     * set.
     */
    override fun onDraw(canvas: Canvas) {
        // Overlay orb with border if needed
        if (isShowAsCircle) {
            val layer2Id = createCircleMask(canvas)
            val layer1Id = createBlendLayer(canvas)

            if (borderThickness > 0) {
                // The content is shrunk only when there is a border to leave room for. Without a
                // border it fills the mask directly.
                val layerId = transformInsideBorder(canvas)
                super.onDraw(canvas)
                canvas.restoreToCount(layerId)
            } else {
                super.onDraw(canvas)
            }
            drawOverlayMaskIfExists(canvas)

            canvas.restoreToCount(layer1Id)
            canvas.restoreToCount(layer2Id)
            drawCircleBorderIfExists(canvas)
        } else if (cornerRadius > 0) {
            val layer2Id = createRoundRectMask(canvas)
            val layer1Id = createBlendLayer(canvas)

            if (borderThickness > 0) {
                val layerId = transformInsideBorder(canvas)
                super.onDraw(canvas)
                canvas.restoreToCount(layerId)
            } else {
                super.onDraw(canvas)
            }
            drawOverlayMaskIfExists(canvas)

            canvas.restoreToCount(layer1Id)
            canvas.restoreToCount(layer2Id)
            drawRoundRectBorderIfExists(canvas)
        } else {
            super.onDraw(canvas)
            drawOverlayMaskIfExists(canvas)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        showPlaceholder()
    }

    /**
     * viewRect is updated only when the bounds actually change, which is enough because it depends
     * only on width and height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            viewRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        }
    }

    /**
     * The loader's error drawable is ignored in favour of this view's own error placeholder and
     * scale type.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        showErrorPlaceholder()
        isLoadingImage = false
    }

    /**
     * The loader's placeholder is ignored; this view always shows its own default placeholder.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        showPlaceholder()
    }

    /**
     * With a ratio set, the height spec is ignored and the height is derived from the width. The
     * width is the spec size for EXACTLY and AT_MOST, and the suggested minimum for UNSPECIFIED.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // check dimension ratio for specified width
        if (dimensionRatio != 0f) {
            val specifiedWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            setMeasuredDimension(specifiedWidth, (specifiedWidth / dimensionRatio).toInt())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * A palette is built for every successful bitmap only when a generator has been set; a null
     * bitmap just ends the loading state.
     */
    override fun onResourceReady(resource: Bitmap?) {
        resource?.let {
            dominantSwatchGenerator?.process(it)
        }

        isLoadingImage = false
    }

    /**
     * Only a redraw is requested, because the thickness changes drawing and not size.
     */
    fun setBorderThickness(thickness: Int) {
        borderThickness = thickness
        postInvalidateOnAnimation()
    }

    /**
     * Takes effect the next time the placeholder is shown; the current image is not redrawn.
     */
    fun setDefaultPlaceholder(@DrawableRes icon: Int) {
        defaultPlaceholder = icon
    }

    /**
     * A new layout is requested, so the measured height follows the new ratio.
     */
    fun setDimensionRatio(ratio: Float) {
        // A ratio of 0 turns the ratio off, so onMeasure falls back to the superclass measurement.
        dimensionRatio = ratio
        requestLayout()
        postInvalidateOnAnimation()
    }

    fun setDominantColorGenerator(generator: DominantSwatchGenerator) {
        dominantSwatchGenerator = generator
    }

    /**
     * Updates the shared config and redraws, but does not reload anything. The new crop applies
     * only to later loads, and reloading the same URL is skipped by the key check.
     */
    fun setFocusPoint(point: PointF) {
        config.focusPoint.set(point)
        config.enableFocusCrop = true
        postInvalidateOnAnimation()
    }

    /**
     * Delegates to the loader, which looks up the animation through this view as the load target.
     */
    fun startGifAnimation() {
        imageLoader.startGifAnimation(this)
    }

    fun stopGifAnimation() {
        imageLoader.stopGifAnimation(this)
    }
}
