/*
 * Fills whatever horizontal space is left in a container with fixed-size gift thumbnails. The
 * constructor reads the thumbnail size and margin from resources. When run, it takes the
 * container's measured width, subtracts the space used by the children already there, and adds one
 * image view for each available gift until the thumbnails that fit are used up. Because it reads
 * measured sizes, it should run after the container has been measured; before that the width is 0
 * and nothing is added.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class AppendGiftThumbnailRunnable(
    private val context: Context,
    private val container: ViewGroup,
    private val gift: ItemPageGift?
) : Runnable {

    private val thumbnailSize: Int
    private val thumbnailMargin: Int
    private val thumbnailWidthWithMargin: Int

    init {
        container.resources.let { res ->
            thumbnailSize = res.getDimensionPixelOffset(R.dimen.shp_product_gift_thumbnail_size)
            thumbnailMargin = res.getDimensionPixelOffset(R.dimen.shp_product_gift_thumbnail_margin)
            thumbnailWidthWithMargin = thumbnailSize + thumbnailMargin
        }
    }

    /**
     * Only each existing child's width plus its right margin is subtracted. Example: a container
     * 300 px wide with one child 100 px wide and a 20 px right margin leaves 180 px, and a 60 px
     * slot gives 3 thumbnails.
     */
    private fun calculateThumbnailMaxCount(container: ViewGroup, widthWithMargin: Int): Int {
        // Guards the division below against a zero or negative slot width.
        if (widthWithMargin <= 0) {
            return 0
        }
        var freeWidth = container.measuredWidth
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            freeWidth -= (child.measuredWidth + lp.rightMargin)
        }
        return freeWidth / widthWithMargin
    }

    private fun createThumbnailView(context: Context, size: Int, margin: Int, url: String?): ECSuperImageView {
        val layoutParams = ViewGroup.MarginLayoutParams(size, size)
        layoutParams.setMargins(margin, margin, margin, margin)
        return ECSuperImageView(context).apply {
            setCornerRadius(context.resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius_small))
            scaleType = ImageView.ScaleType.FIT_XY
            setLayoutParams(layoutParams)
            load(url)
        }
    }

    override fun run() {
        val thumbnailMaxCount = calculateThumbnailMaxCount(container, thumbnailWidthWithMargin)
        gift?.gifts?.let { gifts ->
            // Only added thumbnails count towards the limit.
            var addedCount = 0
            // Unavailable gifts are skipped and do not use up a slot. The loop still visits every
            // gift after the limit is reached, but it adds nothing more.
            gifts.forEach { variant ->
                if (addedCount < thumbnailMaxCount && variant.isAvailable) {
                    val view = createThumbnailView(context, thumbnailSize, thumbnailMargin, variant.getDefaultImageUrl())
                    container.addView(view)
                    addedCount++
                }
            }
        }
    }
}
