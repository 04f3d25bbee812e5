package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrder

/**
 * Shows up to three images as a small pile: the first image on top, each further one peeking out
 * behind it to the lower right. An order shows the first image of each of its listings.
 */
class ThreeViewImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pileOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, PILE_OFFSET_DP, resources.displayMetrics
    ).toInt()

    /**
     * Index 0 is the top image; it is added last so it is drawn over the others.
     */
    private val imageViews: List<UriImageView> = List(MAX_IMAGE_COUNT) { index ->
        UriImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = GONE
        }
    }

    init {
        imageViews.asReversed().forEach { addView(it) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val margin = pileOffset * (MAX_IMAGE_COUNT - 1)
        imageViews.forEachIndexed { index, imageView ->
            imageView.layoutParams = LayoutParams(
                (w - margin).coerceAtLeast(0),
                (h - margin).coerceAtLeast(0)
            ).apply {
                leftMargin = pileOffset * index
                topMargin = pileOffset * index
            }
        }
    }

    /**
     * Shows the first [maxCount] urls (at most three); null or no urls hides every image.
     */
    @JvmOverloads
    fun setImages(urls: List<String>?, maxCount: Int = MAX_IMAGE_COUNT) {
        val shown = urls.orEmpty().take(maxCount.coerceIn(0, MAX_IMAGE_COUNT))
        imageViews.forEachIndexed { index, imageView ->
            val url = shown.getOrNull(index)
            if (url == null) {
                imageView.visibility = GONE
            } else {
                imageView.visibility = VISIBLE
                imageView.loadUri(url)
            }
        }
    }

    fun setOrderImages(order: ECOrder) {
        setImages(order.listings.mapNotNull { it.image?.firstOrNull()?.getSingleImage()?.url })
    }

    fun setOrderImages(order: AucOrder) {
        setImages(order.items.mapNotNull { item -> item.imageList?.firstOrNull { it.rule == AucImage.Rule.CROP01 }?.url })
    }

    fun setImageHide() {
        imageViews.forEach { it.visibility = GONE }
    }

    private companion object {
        const val MAX_IMAGE_COUNT = 3
        const val PILE_OFFSET_DP = 3f
    }
}
