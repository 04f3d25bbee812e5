/*
 * Shows an image held square and paints up to two drawables over it: a promotion mask stretched
 * over the whole view, and a rating mask pinned to the bottom-right corner at its intrinsic size.
 * onLayout recomputes both masks' bounds, and onDraw paints them after the image so they sit on
 * top. The promotion mask is loaded asynchronously through the configured image loader.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.CustomTargetListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

/**
 * A square ImageView that supports adding mask images as overlays
 */
class ShpMaskableSquareImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ECSuperImageView(context, attributeSet, defaultStyle) {

    /**
     * Constructor
     */
    init {
        // A 1.0 width-to-height ratio keeps the view square.
        setDimensionRatio(1.0f)
    }

    private var promotionMask: Drawable? = null
    private var ratingMask: Drawable? = null

    /**
     * Update the bounds of both masks
     */
    private fun updateMaskBounds() {
        updatePromotionMaskBounds()
        updateRatingMaskBounds()
    }

    /**
     * Update the bounds of promotion mask
     */
    private fun updatePromotionMaskBounds() {
        // Measured size is 0 before the first measure, so onResourceReady calls this again once a
        // drawable arrives.
        promotionMask?.setBounds(0, 0, this.measuredWidth, this.measuredHeight)
    }

    /**
     * Update the bounds of rating mask
     */
    private fun updateRatingMaskBounds() {
        ratingMask?.apply {
            // For a 200x200 view and a 40x30 mask, the bounds are (160, 170, 200, 200).
            setBounds(
                this@ShpMaskableSquareImageView.measuredWidth - this.intrinsicWidth,
                this@ShpMaskableSquareImageView.measuredHeight - this.intrinsicHeight,
                this@ShpMaskableSquareImageView.measuredWidth,
                this@ShpMaskableSquareImageView.measuredHeight
            )
        }
    }

    /**
     * Draw the promotion mask first, then draw the rating mask on top of it
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        promotionMask?.draw(canvas)
        ratingMask?.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Bounds only need updating when the view's size or position changed.
        if (changed) {
            updateMaskBounds()
        }
    }

    /**
     * Public api to allow caller to set the promotion mask
     */
    fun setPromotionMask(imageUrl: String?) {
        // Null or empty clears the mask, redrawing only if one was shown.
        if (imageUrl.isNullOrEmpty()) {
            if (promotionMask != null) {
                promotionMask = null
                invalidate()
            }
        } else {
            ShpEnvironment.config.imageLoader.loadImageAsDrawable(
                context,
                imageUrl,
                object : CustomTargetListener<Drawable> {
                    override fun onLoadCleared() {
                        // Drops the reference when the loader clears the resource, without
                        // requesting a redraw.
                        promotionMask = null
                    }

                    override fun onResourceReady(resource: Drawable) {
                        promotionMask = resource
                        updatePromotionMaskBounds()
                        invalidate()
                    }
                }
            )
        }
    }
}
