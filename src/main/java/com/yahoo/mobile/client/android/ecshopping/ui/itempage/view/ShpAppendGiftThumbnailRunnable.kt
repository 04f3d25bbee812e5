/*
 * Fills a row container with gift thumbnails, as many as fit beside the views it already holds.
 * run() first works out that count from the container's measured width, then walks the gift list
 * and inflates one thumbnail for each available gift until the count is reached. Because it reads
 * measured widths, it must run after the container has been measured; before that the width is
 * zero and nothing is added.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMuskedThumbnailsPreviewsBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift
import com.yahoo.mobile.client.android.libs.ecmix.base.R

class ShpAppendGiftThumbnailRunnable(
    private val context: Context,
    private val container: ViewGroup,
    private val gift: ShpItemPageGift,
    private val thumbnailMargins: ThumbnailMargins,
    private val thumbnailSize: Int = container.resources.getDimensionPixelOffset(
        com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_product_gift_thumbnail_size
    ),
    private val showRemainingImageCounts: Boolean = false
) : Runnable {

    /**
     * One thumbnail's full horizontal footprint: its size plus the horizontal extent the margins
     * report.
     */
    private val thumbnailWidthWithMargin = thumbnailSize + thumbnailMargins.getHorizontalSize()

    private fun calculateThumbnailMaxCount(container: ViewGroup, thumbnailWidthWithMargin: Int): Int {
        if (thumbnailWidthWithMargin <= 0) {
            return 0
        }

        // Example: container 300 wide with one child 100 wide and a right margin of 20 leaves 180;
        // a 60-wide thumbnail slot then fits 3.
        var restSpaceWidth = container.measuredWidth
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)
            // Every existing child must carry MarginLayoutParams, or this cast throws.
            val param = view.layoutParams as ViewGroup.MarginLayoutParams
            restSpaceWidth -= view.measuredWidth + param.rightMargin
        }

        // Integer division drops the leftover space, so any result of zero or less leads to no
        // thumbnails being added.
        return restSpaceWidth / thumbnailWidthWithMargin
    }

    private fun createThumbnailView(
        context: Context,
        size: Int,
        thumbnailMargins: ThumbnailMargins,
        url: String?,
        remainingImageCount: Int
    ): View {
        val binding = ShpMuskedThumbnailsPreviewsBinding.inflate(
            LayoutInflater.from(context)
        )

        val imageView = binding.shpMuskedThumbnailsPreviewImageView
        val textView = binding.shpMuskedThumbnailsPreviewOverlayText

        (imageView.layoutParams as FrameLayout.LayoutParams).run {
            width = size
            height = size
            setMargins(
                thumbnailMargins.left,
                thumbnailMargins.top,
                thumbnailMargins.right,
                thumbnailMargins.bottom
            )
            imageView.layoutParams = this
        }

        // Only the thumbnail chosen for the "+N" label gets the dimming mask and the overlay text;
        // others keep the text's layout default.
        if (remainingImageCount > 0) {
            imageView.setOverlayMask(R.color.ecsuper_batcave_40)

            textView.visibility = View.VISIBLE
            textView.text = "+$remainingImageCount"

            (textView.layoutParams as FrameLayout.LayoutParams).run {
                // The label takes the same margins as the image so that it sits exactly over the
                // masked picture.
                setMargins(
                    thumbnailMargins.left,
                    thumbnailMargins.top,
                    thumbnailMargins.right,
                    thumbnailMargins.bottom
                )
                textView.layoutParams = this
            }
        }

        imageView.load(url)

        return binding.root
    }

    override fun run() {
        val thumbnailMaxCount = calculateThumbnailMaxCount(container, thumbnailWidthWithMargin)
        var addedThumbnailCount = 0
        // Counts every gift after the first, including unavailable ones, which are skipped below
        // but still counted here.
        val remainingImageCount = gift.gifts.size - 1

        for (base in gift.gifts) {
            // Show +N in the last thumbnail if thumbnail count > max thumbnail count
            val thumbnailRemainingImageCount = if (showRemainingImageCounts &&
                remainingImageCount > thumbnailMaxCount &&
                addedThumbnailCount == thumbnailMaxCount - 1
            ) {
                // prevents a product to display +1 or + 0 remaining image
                val additionalRemainingImageCount = remainingImageCount - thumbnailMaxCount + 1
                // Example: 7 gifts with room for 3 gives 6 > 3, so the third thumbnail shows +4,
                // which equals the 4 gifts not drawn. With exactly one gift more than fit, the
                // condition fails and no +1 label appears.
                additionalRemainingImageCount
            } else {
                0
            }

            // Unavailable gifts are skipped without using a slot, so a later available gift can
            // still take it.
            if (addedThumbnailCount < thumbnailMaxCount && base.isAvailable) {
                val url = base.defaultImageUrl
                val view = createThumbnailView(
                    context = context,
                    size = thumbnailSize,
                    thumbnailMargins = thumbnailMargins,
                    url = url,
                    remainingImageCount = thumbnailRemainingImageCount
                )

                container.addView(view)

                addedThumbnailCount++
            }
        }
    }

}
