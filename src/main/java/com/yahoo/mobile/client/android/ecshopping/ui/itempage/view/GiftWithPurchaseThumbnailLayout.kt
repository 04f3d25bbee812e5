/*
 * Horizontal row of square thumbnails that shows as many images as fit in its width. When some
 * images do not fit, the last visible thumbnail is masked with a "+N" count. The gap, size, corner
 * radius and mask text size come from styled attributes. Calling setImageList stores a copy of the
 * list and posts a rebuild, so the views are created once the layout's width is known.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import kotlin.math.min

class GiftWithPurchaseThumbnailLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val imageList = mutableListOf<ImageDimens>()

    private var gap: Int = 0
    private var imageSize: Int = 0
    private var imageRadius: Float = 0f
    private var numberMaskTextSize: Float = 0f

    init {
        orientation = HORIZONTAL
        // Defaults apply when an attribute is absent: gap 0, image size 32dp, radius 0 and mask
        // text 12sp. The TypedArray is recycled once all four values are read.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.GiftWithPurchaseThumbnailLayout,
            0,
            0
        ).apply {
            gap = getDimensionPixelSize(
                R.styleable.GiftWithPurchaseThumbnailLayout_gap,
                0
            )
            imageSize = getDimensionPixelSize(
                R.styleable.GiftWithPurchaseThumbnailLayout_imageSize,
                getDpInt(32)
            )
            imageRadius = getDimension(
                R.styleable.GiftWithPurchaseThumbnailLayout_imageRadius,
                0f
            )
            numberMaskTextSize = getDimension(
                R.styleable.GiftWithPurchaseThumbnailLayout_numberMaskTextSize,
                getSp(12)
            )
            recycle()
        }
    }

    private fun addImageViews() {
        // Each slot counts as one image plus one gap, matching the end margin set in
        // createMaskImageView. Example: width 200, imageSize 32 and gap 8 give 5 slots. A width of
        // 0 shows nothing.
        val displayLimit = width / (imageSize + gap)
        val numberToDisplay = min(displayLimit, imageList.size)
        // Example: with 8 images and 5 slots, the fifth thumbnail shows "+4" (8 - 5 + 1), since
        // the masked slot itself stands for one hidden image as well.
        val isOverflow = imageList.size > numberToDisplay
        for (index in 0 until numberToDisplay) {
            val imgUrl: String? = imageList.getOrNull(index)?.url
            val isLastIndex = index == numberToDisplay - 1
            val img = createMaskImageView(
                size = imageSize,
                margin = gap,
                radius = imageRadius,
                url = imgUrl
            )
            if (isLastIndex && isOverflow) {
                // do masking for the last item, since the display limit is reached
                img.setTextOnMask("+" + (imageList.size - numberToDisplay + 1), numberMaskTextSize)
                img.enableMask(true)
            } else {
                img.enableMask(false)
            }
            addView(img)
        }
    }

    private fun createMaskImageView(size: Int, margin: Int, radius: Float, url: String?): MaskImageView {
        return MaskImageView(this.context).apply {
            layoutParams = LayoutParams(size, size).also {
                // Only the end margin is set, so each image, including the last, is followed by
                // one gap.
                it.setMargins(0, 0, margin, 0)
            }
            cornerRadius = radius
            this.loadUrl(url)
        }
    }

    /**
     * Sets the thumbnail image list and update the view
     */
    fun setImageList(images: List<ImageDimens>) {
        imageList.clear()
        imageList.addAll(images)
        // Clears the old thumbnails right away so stale images are not shown until the posted
        // rebuild runs.
        removeAllViews()
        post {
            // posted so that the layout width is known before adding the views
            removeAllViews()
            addImageViews()
        }
    }
}
