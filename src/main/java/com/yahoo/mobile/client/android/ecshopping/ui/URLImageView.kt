/*
 * Image view that loads a URL through the configured image loader. It takes the GIF path for .gif
 * URLs and shows a placeholder drawable for a null or empty URL. XML attributes fill a
 * ShpImageLoader.Config that every later load passes on, and they also set a corner radius and
 * aspect ratio used locally. Drawing clips to a custom path if one is set, otherwise to a rounded
 * rectangle rebuilt on each size change. In edit mode a no-op loader is used, and init and loadURL
 * return at once.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.ShpImageLoader

@Deprecated(
    "URLImageView has been replaced by ECSuperImageView",
    ReplaceWith(
        "ECSuperImageView",
        "com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView"
    )
)
open class URLImageView : AppCompatImageView {

    /**
     * Edit mode uses the no-op loader, so ShpEnvironment.config is not read there.
     */
    private val imageLoader = if (isInEditMode) DummyImageLoader() else ShpEnvironment.config.imageLoader

    private val config = ShpImageLoader.Config()

    private var cornerRadius = 0

    private val srcRectF = RectF()

    private val cornerPath = Path()

    /**
     * Starts as "" rather than null. init's loadURL(null) therefore differs from it, stores null
     * and shows the placeholder. Without that call, a first loadURL("") matches and is ignored.
     */
    var url: String? = ""
        private set

    private var imageLoaderListener: IImageLoaderListener? = null
    private var customClipPath: Path? = null

    /**
     * Factor used by onMeasure. Values not above 0 leave measuring unchanged.
     */
    private var viewAspectRatio = -1F

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun checkContext(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Destroyed activities are rejected only when the loader reports running on the main
        // thread. Otherwise any non-null context passes.
        return if (imageLoader.isOnMainThread()) {
            when (context) {
                is FragmentActivity -> !context.isDestroyed
                is Activity -> !context.isDestroyed
                else -> true
            }
        } else {
            true
        }
    }

    @Suppress("SameParameterValue")
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.URLImageView, defStyle, 0)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.URLImageView_cornerRadius, 0)
        config.innerCornerRadius = typedArray.getDimensionPixelSize(R.styleable.URLImageView_innerCornerRadius, 0)
        config.enableAnimatedGif = typedArray.getBoolean(R.styleable.URLImageView_animatedGifEnable, false)
        config.enableLoadingPlaceholder = typedArray.getBoolean(R.styleable.URLImageView_loadingPlaceholderEnable, true)
        viewAspectRatio = typedArray.getFloat(R.styleable.URLImageView_viewAspectRatio, -1F)

        typedArray.recycle()
        if (config.enableLoadingPlaceholder) {
            loadURL(null)
        }
    }

    private fun loadGifUrl() {
        if (!checkContext(context)) {
            return
        }

        val url = url ?: return

        imageLoader.loadGif(this@URLImageView, url, config, imageLoaderListener)
    }

    private fun loadImageUrl() {

        if (!checkContext(context)) {
            return
        }

        val imageUrl = url ?: return

        imageLoader.loadImage(this@URLImageView, imageUrl, config, imageLoaderListener)
    }

    override fun draw(canvas: Canvas) {
        val customClipPath = this.customClipPath
        // A custom clip path takes precedence over cornerRadius. save and restore keep the clip
        // from affecting later drawing on the same canvas.
        if (customClipPath != null) {
            canvas.save()
            canvas.clipPath(customClipPath)
            super.draw(canvas)
            canvas.restore()
        } else if (cornerRadius > 0) {
            canvas.save()
            canvas.clipPath(cornerPath)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * Config setters affect only the next load. Because loadURL returns early for an unchanged
     * URL, the same URL is not reloaded with the new setting.
     */
    fun setInnerCornerRadius(innerCornerRadius: Int) {
        config.innerCornerRadius = innerCornerRadius
    }

    fun loadURL(url: String?) {
        if (isInEditMode) {
            return
        }

        if (!checkContext(context)) {
            return
        }

        var finalizedUrl = url
        // Only non-empty URLs are trimmed, so a string of spaces becomes "" and, if it differs
        // from the current url, shows the placeholder.
        if (!finalizedUrl.isNullOrEmpty()) {
            finalizedUrl = finalizedUrl.trim().toString()
        }

        // Repeated calls with the same trimmed URL do nothing, so rebinding a view to its current
        // URL triggers no reload.
        if (finalizedUrl == this.url) {
            return
        }

        this.url = finalizedUrl

        if (finalizedUrl.isNullOrEmpty()) {
            setImageResource(R.drawable.ecsuper_ic_placeholder)
            return
        }

        val currentUrl = this.url
        // Only an all-lower or all-upper .gif suffix selects the GIF path. A mixed-case suffix or
        // a trailing query string goes through loadImageUrl.
        if (currentUrl != null &&
                (currentUrl.endsWith(".gif") || currentUrl.endsWith(".GIF"))) {
            loadGifUrl()

        } else {
            loadImageUrl()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (viewAspectRatio > 0) {
            // Width is checked first. With width wrap_content or 0, width becomes height × ratio
            // (height 100, ratio 1.5 gives 150). Otherwise, with height wrap_content or 0, height
            // becomes width × ratio (width 200, ratio 0.5 gives 100). If both sides are fixed, the
            // measurement is kept.
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                    layoutParams.width == 0) {
                val scaledViewWidth = (measuredHeight * viewAspectRatio).toInt()
                setMeasuredDimension(scaledViewWidth, measuredHeight)
            } else if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
                    layoutParams.height == 0) {
                val scaledViewHeight = (measuredWidth * viewAspectRatio).toInt()
                setMeasuredDimension(measuredWidth, scaledViewHeight)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        srcRectF.set(0F, 0F, w.toFloat(), h.toFloat())
        // cornerPath is rebuilt only here, so a radius set later through setCornerRadius is used
        // for clipping only after the next size change.
        cornerPath.reset()
        cornerPath.addRoundRect(srcRectF, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CCW)
    }

    /**
     * check AspectRatio before setting
     */
    fun setViewAspectRatio(viewAspectRatio: Float) {
        // Non-positive values are ignored, so this setter cannot switch the ratio off once it is
        // set.
        if (viewAspectRatio > 0F) {
            this.viewAspectRatio = viewAspectRatio
            requestLayout()
        }
    }

    fun setAnimatedGiftEnable(enable: Boolean) {
        config.enableAnimatedGif = enable
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
    }

    fun setCustomClipPath(customClipPath: Path?) {
        this.customClipPath = customClipPath
    }

    fun setImageLoaderListener(listener: IImageLoaderListener?) {
        imageLoaderListener = listener
    }

    fun setLoadingPlaceholderEnable(enable: Boolean) {
        config.enableLoadingPlaceholder = enable
    }

    fun startGif() {
        imageLoader.startGifAnimation(this@URLImageView)
    }

    fun stopGif() {
        imageLoader.stopGifAnimation(this@URLImageView)
    }

    @Suppress("EmptyFunctionBlock")
    private class DummyImageLoader: ShpImageLoader {
        override fun loadImage(view: ImageView, url: String) {}
        override fun loadImage(view: ImageView, url: String, config: ShpImageLoader.Config, listener: IImageLoaderListener?) {}
        override fun loadGif(view: ImageView, url: String, config: ShpImageLoader.Config, listener: IImageLoaderListener?) {}
        override fun loadMultiSizeImages(view: ImageView, url: String, partialUrlSuffix: String?, width: Int, height: Int, borderWidth: Int) {}
        override fun loadImageAsBitmap(context: Context, url: String, listener: CustomTargetListener<Bitmap>) {}
        override fun loadImageAsDrawable(context: Context, url: String, listener: CustomTargetListener<Drawable>) {}
        override fun loadAsDrawable(url: String): Drawable {
            return ColorDrawable(R.mipmap.shp_ic_launcher)
        }

        override fun loadAsBitmap(url: String): Bitmap {
            return ColorDrawable(R.mipmap.shp_ic_launcher).toBitmap(1, 1, null)
        }

        override fun startGifAnimation(view: ImageView) {}
        override fun stopGifAnimation(view: ImageView) {}
        override fun isOnMainThread(): Boolean { return false }
        override fun preload(url: String) {}
    }
}
