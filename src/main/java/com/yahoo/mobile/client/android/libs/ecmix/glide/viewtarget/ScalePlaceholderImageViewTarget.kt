package com.yahoo.mobile.client.android.libs.ecmix.glide.viewtarget

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows the placeholder image and resets the ImageView background after the download is done.
 *
 * @param imageView the ImageView
 * @param placeholderDrawableResId the placeholder drawable to be shown if there is no fetched image
 * @param placeholderBackgroundColorResId the ImageView background color shown together with the placeholder
 * @param enableLoadingPlaceholder whether the placeholder is also shown while loading
 */
abstract class ScalePlaceholderImageViewTarget<Z> constructor(
        imageView: ImageView,
        @DrawableRes private val placeholderDrawableResId: Int,
        @ColorRes private val placeholderBackgroundColorResId: Int,
        private val enableLoadingPlaceholder: Boolean) : ImageViewTarget<Z>(imageView) {
    // placeholder needs to scale differently than the actual content
    private val placeholderScaleType = ImageView.ScaleType.FIT_CENTER

    private var originalScaleType: ImageView.ScaleType? = null
    private var originalBackground: Drawable? = null

    private var isOnLoadStartedInvoked = false

    private var isPlaceholderShown = false

    private fun showPlaceholder() {
        isPlaceholderShown = true
        view.setImageResource(placeholderDrawableResId)
        view.setBackgroundResource(placeholderBackgroundColorResId)
        view.scaleType = placeholderScaleType
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)

        // A failure always shows the placeholder, whatever enableLoadingPlaceholder is, and leaves
        // the original scale type and background unrestored.
        showPlaceholder()
        // Reset so a later result that arrives without a new load start keeps its background.
        isOnLoadStartedInvoked = false
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)

        isOnLoadStartedInvoked = true

        // Captured before showPlaceholder overwrites them, so onResourceReady can restore them.
        if (!isPlaceholderShown) {
            originalScaleType = view.scaleType
            originalBackground = view.background
        }

        if (enableLoadingPlaceholder) {
            showPlaceholder()
        }
    }

    override fun onResourceReady(resource: Z & Any, transition: Transition<in Z>?) {
        super.onResourceReady(resource, transition)

        // Restore the original scale type
        originalScaleType?.let { view.scaleType = it }

        // Restore the original background
        if (originalBackground != null) {
            view.background = originalBackground
        } else if (isOnLoadStartedInvoked) {
            // With no original background, this clears the placeholder color that showPlaceholder
            // may have set.
            view.setBackgroundResource(android.R.color.transparent)
        }

        isPlaceholderShown = false
        isOnLoadStartedInvoked = false
    }
}
