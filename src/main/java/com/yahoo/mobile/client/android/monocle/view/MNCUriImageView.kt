/*
 * Shows an image fetched by URL through the environment's configured image loader, and draws a
 * scaled-down placeholder while that load is pending. loadImage stores the URL, sets the loading
 * flag and passes the private onImageLoaded listener to the loader. That listener clears the flag,
 * records the bitmap size and applies the chosen scale type, at once or on the next layout if the
 * view has no size yet, then forwards to the caller's listener. Every direct setImage* call clears
 * the stored URL. Platform ScaleType values are mapped onto MNCScaleType, and FocusCrop also sets
 * an image matrix from the view and bitmap bounds.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable as _drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R

import kotlin.math.min

/**
 * extends [AppCompatImageView], add [loadImage] to load remote uri asynchronously.
 * To change the scale type of this image view, use [setScaleType].
 */
open class MNCUriImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Read on each loadImage call: when true the loader gets adultImageConfig, otherwise a null
     * config.
     */
    var shouldBlurImage: Boolean = false

    // region Image loading
    private var imageUrl: String?      = null
    /**
     * Caller's listener, replaced on each loadImage that is not skipped; it is called after the
     * view's own handling.
     */
    private var imageListener: MonocleEnvironment.IMNCImageLoadingStatusListener? = null
    /**
     * Null until setScaleType is called, in which case applyScaleTypeOnLayout falls back to
     * FitCenter.
     */
    private var imageScaleType: MNCScaleType? = null

    // Bounds of the view and of the loaded bitmap
    private val viewRect   = Rect()
    private val bitmapRect = Rect()

    /**
     * True from loadImage until the load completes or fails; onDraw draws the placeholder only
     * while this is true.
     */
    private var loadingImage = false

    /**
     * Set when a bitmap arrives before the first layout, so onLayout applies the scale type once
     * and clears it.
     */
    private var needApplyScaleTypeOnLayout = false

    /**
     * Bounds start at the origin at intrinsic size; onDraw positions it by transforming the
     * canvas.
     */
    private val placeholderDrawable  by lazy {
        _drawable(placeholderResId, context).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private var enablePlaceholder = true

    private val defaultImageScaleType = MNCScaleType.FitCenter

    private val imageLoader by lazy { MonocleEnvironment.config.imageLoader }
    private val placeholderResId: Int
    /**
     * Zero means no failure image; init defaults it to the placeholder resource.
     */
    private var failureImageResId = 0
    // endregion

    private val onImageLoaded = object : MonocleEnvironment.IMNCImageLoadingStatusListener {
        override fun onLoadComplete(view: ImageView, bitmap: Bitmap) {
            loadingImage = false

            // Recorded before the scale type is applied, since FocusCrop builds its matrix from
            // this size.
            bitmapRect.set(0, 0, bitmap.width, bitmap.height)
            if (!viewRect.isEmpty) {
                // View size is available, apply now
                applyScaleTypeOnLayout()
            } else {
                // View hasn't layout yet, data will apply on layouting
                needApplyScaleTypeOnLayout = true
            }

            imageListener?.onLoadComplete(view, bitmap)
        }

        override fun onLoadFailed(throwable: Throwable?) {
            loadingImage = false
            // With the default from init, a failed load shows the placeholder resource.
            if (failureImageResId != 0) {
                setImageResource(failureImageResId)
            }

            imageListener?.onLoadFailed(throwable)
        }

        override fun onLoadStarted() {
            // Resource 0 clears the current drawable before the new load.
            setImageResource(0)
            imageListener?.onLoadStarted()
        }
    }

    init {
        // Extract custom attributes
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MNCUriImageView)

        // Layout previews get a fixed drawable; at runtime it comes from the theme's
        // ymncImageHolderRes attribute.
        placeholderResId = if (isInEditMode) {
            R.drawable.ymnc_icon_nopic
        } else {
            context.getStyledAttrs().getResourceId(R.attr.ymncImageHolderRes)
        }

        try {
            failureImageResId = typedArray.getResourceId(R.styleable.MNCUriImageView_failureImage, placeholderResId)
            enablePlaceholder = typedArray.getBoolean(R.styleable.MNCUriImageView_enablePlaceholder, true)
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle()
        }
    }

    private fun applyScaleTypeOnLayout() {
        // Set given scale type, fall back to default
        setScaleType(imageScaleType ?: defaultImageScaleType)
        // The fade-in runs each time a scale type is applied after a load; loadImage cancels it
        // before a new load.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.ymnc_fadein))
    }

    private fun setSuperScaleType(scaleType: ScaleType) { super.setScaleType(scaleType) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (loadingImage && enablePlaceholder) {
            val drawableWidth = placeholderDrawable.intrinsicWidth
            val drawableHeight = placeholderDrawable.intrinsicHeight

            // Scale the placeholder down to fit the view and place it in the center
            val scaleX = (width.toFloat() / drawableWidth)
            val scaleY = (height.toFloat() / drawableHeight)
            // Smaller fit ratio, capped at 1 so the placeholder is never enlarged: a 400x400
            // drawable in a 200x100 view gives min(0.5, 0.25, 1) = 0.25.
            val scale = min(min(scaleX, scaleY), 1.0f)

            // Centres the scaled size in viewRect: in the example above (200 - 100) * 0.5 = 50
            // horizontally and (100 - 100) * 0.5 = 0 vertically.
            val offsetX = (viewRect.width() - drawableWidth * scale) * 0.5F
            val offsetY = (viewRect.height() - drawableHeight * scale) * 0.5F

            val drawX = viewRect.left + offsetX
            val drawY = viewRect.top + offsetY

            // Save and restore keep the scale and translate from affecting later drawing.
            canvas.save()
            canvas.scale(scale, scale)
            canvas.translate(drawX, drawY)
            placeholderDrawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // View-local bounds; a non-empty viewRect tells onLoadComplete that the size is known.
        viewRect.set(0, 0, right - left, bottom - top)

        if (needApplyScaleTypeOnLayout) {
            applyScaleTypeOnLayout()
            needApplyScaleTypeOnLayout = false
        }
    }

    /**
     * Clearing imageUrl here and in the three overrides below means a later loadImage with the
     * same URL is not skipped.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        imageUrl = null
        super.setImageBitmap(bm)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        imageUrl = null
        super.setImageDrawable(drawable)
    }

    override fun setImageResource(resId: Int) {
        imageUrl = null
        super.setImageResource(resId)
    }

    override fun setImageURI(uri: Uri?) {
        imageUrl = null
        super.setImageURI(uri)
    }

    /**
     * MATRIX and null fall to the else branch and change nothing.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        when (scaleType) {
            ScaleType.FIT_START ->
                setScaleType(MNCScaleType.FitStart)
            ScaleType.FIT_CENTER ->
                setScaleType(MNCScaleType.FitCenter)
            ScaleType.FIT_END ->
                setScaleType(MNCScaleType.FitEnd)
            ScaleType.FIT_XY ->
                setScaleType(MNCScaleType.FitXY)
            ScaleType.CENTER_CROP ->
                setScaleType(MNCScaleType.CenterCrop)
            ScaleType.CENTER ->
                setScaleType(MNCScaleType.Center)
            ScaleType.CENTER_INSIDE ->
                setScaleType(MNCScaleType.CenterInside)
            else -> Unit
        }
    }

    @JvmOverloads
    fun loadImage(url: String?, listener: MonocleEnvironment.IMNCImageLoadingStatusListener? = null) {
        // Layout previews never start a load.
        if (isInEditMode) return

        // Need to cancel animation since we're trying to load another image
        animation?.run {
            cancel()
            clearAnimation()
        }

        // A repeated non-null URL returns early and keeps the previous listener; a null URL always
        // starts a load.
        if (imageUrl != null && url == imageUrl) {
            // The image has been loaded already, just return
            return
        }

        imageUrl = url
        loadingImage = true
        imageListener = listener

        val imageLoaderConfig = if (shouldBlurImage) {
            MonocleEnvironment.config.adultImageConfig
        } else {
            null
        }
        imageLoader.loadImage(url, this, imageLoaderConfig, onImageLoaded)
    }

    /**
     * Stores the type, then sets the matching platform ScaleType; for FocusCrop the matrix uses
     * the current viewRect and bitmapRect, so both should be set first.
     */
    fun setScaleType(imageScaleType: MNCScaleType) {
        this.imageScaleType = imageScaleType
        setSuperScaleType(imageScaleType.imageViewScaleType)
        if (imageScaleType is MNCScaleType.FocusCrop) imageMatrix = imageScaleType.applyTransform(Matrix(), viewRect, bitmapRect)
    }

    fun setEnablePlaceholder(enabled: Boolean) {
        this.enablePlaceholder = enabled
    }

    /**
     * Passing 0 turns off the failure image.
     */
    fun setFailureImage(resourceId: Int) {
        failureImageResId = resourceId
    }

}
