/*
 * Shows a row of square image thumbnails, fitting as many as the view's width allows and covering
 * the last visible one with a count mask when some images are left out. Styled attributes fix the
 * size, gap, corner radius and mask text size at construction. setImageList stores the images and
 * posts a rebuild, and addImageViews then creates one ShpMaskImageView for each visible slot.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp

class ShpGiftWithPurchaseThumbnailLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Copy of the images passed to setImageList; it is read when the posted rebuild runs, not when
     * it is posted.
     */
    private val imageList = mutableListOf<ShpImageDimens>()

    private var gap: Int = 0
    private var imageSize: Int = 0
    private var imageRadius: Float = 0f
    private var numberMaskTextSize: Float = 0f

    init {
        orientation = HORIZONTAL

        // Attributes come from attrs and the context's theme with no default style, so any value
        // not set falls back to the defaults given below: no gap, no radius, 32dp images and 12sp
        // mask text, all in pixels.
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
        // Each thumbnail takes its size plus a right margin of gap, so a width of 300 with
        // imageSize 32 and gap 8 fits 300 / 40 = 7 thumbnails; a width of 0 gives 0, and no views
        // are added.
        val maxImageCount = width / (imageSize + gap)
        val total = imageList.size
        val count = if (maxImageCount < total) {
            maxImageCount
        } else {
            total
        }
        // With 10 images and room for 7, count is 7 and this flag is true, so index 6 gets the
        // mask "+4".
        val isImageCountExceedLimit = total > count

        for (index in 0..count - 1) {
            val imageUrl = imageList.getOrNull(index)?.url
            val imageView = createMaskImageView(imageSize, gap, imageRadius, imageUrl)

            // the last visible thumbnail is covered by a mask counting itself and the hidden ones
            val showNumberMask = index == (count - 1) && isImageCountExceedLimit
            if (showNumberMask) {
                imageView.setTextOnMask("+${total - count + 1}", numberMaskTextSize)
                imageView.enableMask(true)
            } else {
                imageView.enableMask(false)
            }

            addView(imageView)
        }
    }

    private fun createMaskImageView(
        imageSize: Int,
        rightMargin: Int,
        imageRadius: Float,
        imageUrl: String?
    ): ShpMaskImageView {
        val imageView = ShpMaskImageView(context)
        // Square cell of imageSize, with gap as the right margin after every thumbnail, including
        // the last one, which matches the per-slot width used in addImageViews.
        imageView.layoutParams = LayoutParams(imageSize, imageSize).apply {
            setMargins(0, 0, rightMargin, 0)
        }
        imageView.setCornerRadius(imageRadius)
        imageView.loadUrl(imageUrl)
        return imageView
    }

    fun setImageList(images: List<ShpImageDimens>) {
        imageList.clear()
        imageList.addAll(images)
        removeAllViews()
        // this view relies on its width to calculate how many thumbnails it can display
        // the width is only known after layout, so we need to use `post`
        post {
            // If setImageList is called twice before a posted block runs, each block clears what
            // an earlier one added, so only one set of thumbnails stays, built from the latest
            // list.
            removeAllViews()
            addImageViews()
        }
    }
}
