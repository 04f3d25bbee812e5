/*
 * Grid that shows up to four photos as cropped image tiles and picks a tile arrangement from the
 * photo count and orientation. setPhotos turns image dimension entries into URLs, while
 * setPhotoUrls takes URLs directly. Both fall back to a single placeholder tile for an empty list.
 * Otherwise they reuse, add or drop child image views until the child count matches the chosen
 * arrangement, then load each URL. The margin and the placeholder are both read once at
 * construction.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.res.use
import androidx.gridlayout.widget.GridLayout

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions

internal class PhotoBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_BLOCK_COUNT = 4
        /**
         * Each table holds one descriptor per tile, and its size sets how many image views
         * createImageBlock keeps; the inline dot comments sketch the rows of tiles.
         */
        private val BLOCK_PORT_1 = arrayOf(
            // .
            PhotoBlockDesc(0, 0, 6, 6)
        )
        private val BLOCK_PORT_2 = arrayOf(
            // ..
            PhotoBlockDesc(0, 0, 3, 6),
            PhotoBlockDesc(3, 0, 3, 6)
        )
        private val BLOCK_LAND_2 = arrayOf(
            // =
            PhotoBlockDesc(0, 0, 6, 3),
            PhotoBlockDesc(0, 3, 6, 3)

        )
        private val BLOCK_PORT_3 = arrayOf(
            PhotoBlockDesc(0, 0, 3, 6),
            PhotoBlockDesc(3, 0, 3, 3),
            PhotoBlockDesc(3, 3, 3, 3)
        )
        private val BLOCK_LAND_3 = arrayOf(
            // .
            PhotoBlockDesc(0, 0, 6, 3),
            // ..
            PhotoBlockDesc(0, 3, 3, 3),
            PhotoBlockDesc(3, 3, 3, 3)
        )
        private val BLOCK_PORT_4 = arrayOf(
            // ..
            PhotoBlockDesc(0, 0, 3, 3),
            PhotoBlockDesc(3, 0, 3, 3),
            // ..
            PhotoBlockDesc(0, 3, 3, 3),
            PhotoBlockDesc(3, 3, 3, 3)
        )
        private val BLOCK_LAND_4 = arrayOf(
            // ..
            PhotoBlockDesc(0, 0, 3, 3),
            PhotoBlockDesc(3, 0, 3, 3),
            // ..
            PhotoBlockDesc(0, 3, 3, 3),
            PhotoBlockDesc(3, 3, 3, 3)
        )
    }

    /**
     * Read from android:drawablePadding in the PhotoBlock styleable, defaulting to 0, and passed
     * to every tile's layout params.
     */
    private var drawableMargin = 0

    private var placeHolderResId: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PhotoBlock, defStyleAttr, 0).use {
            drawableMargin =
                it.getDimensionPixelSize(R.styleable.PhotoBlock_android_drawablePadding, 0)
        }
        placeHolderResId = context.getStyledAttrs().getResourceId(R.attr.ymncDefaultImageForDd)
    }

    private fun convertPhotoUrls(imagesDimensions: List<MNCImageDimensions>): List<String> {
        val imageUrls = mutableListOf<String>()
        imagesDimensions.forEach {
            // Entries whose max-width image or url is null are skipped, so the result can be
            // shorter than the input, or even empty.
            val url = it.getMaxWidthImage()?.url
            url?.let {
                imageUrls += url
            }
        }
        return imageUrls
    }

    private fun createImageBlock(
        images: List<String>,
        isLandscape: Boolean,
        shouldBlurImage: Boolean
    ) {
        val blocks = getBlockDesc(images, isLandscape)

        // Only the first child is checked. After a placeholder, the plain ImageView is cleared so
        // that every cast below is to an MNCUriImageView.
        if (childCount > 0 && getChildAt(0) !is MNCUriImageView) {
            removeAllViews()
        }
        // Grows or trims from the end to match the tile count. For example, going from four photos
        // to two removes the last two views and keeps the first two for reuse.
        if (blocks.size > childCount) {
            while (childCount != blocks.size) {
                addView(MNCUriImageView(context))
            }
        } else if (blocks.size < childCount) {
            while (childCount != blocks.size) {
                removeView(getChildAt(childCount - 1))
            }
        }

        for (i in blocks.indices) {
            val block = blocks[i]
            val imageView = getChildAt(i) as MNCUriImageView
            val lp = block.getLayoutParams(drawableMargin)
            imageView.shouldBlurImage = shouldBlurImage
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = lp
            // The list is empty only when every dimension entry lacked a url; then the single
            // BLOCK_PORT_1 tile is loaded with null. Otherwise the tile count never exceeds the
            // URL count, so images[i] is in range; with six URLs, only the first four show.
            if (images.isNotEmpty())
                imageView.loadImage(images[i])
            else imageView.loadImage(null)
        }
    }

    private fun getBlockDesc(
        images: List<String>,
        isLandscape: Boolean
    ): Array<PhotoBlockDesc> {
        return if (isLandscape) {
            getLandscapePhotoBlocks(images)
        } else {
            getPortraitPhotoBlocks(images)
        }
    }

    private fun getLandscapePhotoBlocks(imageList: List<String>): Array<PhotoBlockDesc> {
        return when {
            imageList.size >= 4 -> BLOCK_LAND_4
            imageList.size == 3 -> BLOCK_LAND_3
            imageList.size == 2 -> BLOCK_LAND_2
            // A single photo, or none, uses the one full tile in landscape too.
            imageList.size <= 1 -> BLOCK_PORT_1
            else -> BLOCK_PORT_4
        }
    }

    private fun getPortraitPhotoBlocks(imageList: List<String>): Array<PhotoBlockDesc> {
        return when {
            imageList.size >= 4 -> BLOCK_PORT_4
            imageList.size == 3 -> BLOCK_PORT_3
            imageList.size == 2 -> BLOCK_PORT_2
            imageList.size <= 1 -> BLOCK_PORT_1
            else -> BLOCK_PORT_4
        }
    }

    /**
     * Replaces all children with one plain ImageView in the full-size tile; the next
     * createImageBlock call removes it.
     */
    private fun loadPlaceHolder() {
        if (childCount > 0) {
            removeAllViews()
        }

        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = BLOCK_PORT_1[0].getLayoutParams(drawableMargin)
            setImageResource(placeHolderResId)
        }

        addView(imageView)
    }

    fun setPhotos(
        imagesDimensions: List<MNCImageDimensions>,
        isLandscape: Boolean = true,
        shouldBlurImage: Boolean = false
    ) {
        // An empty list shows the placeholder, but a non-empty list whose entries all lack urls
        // still goes to createImageBlock.
        if (imagesDimensions.isEmpty()) {
            loadPlaceHolder()
            return
        }
        createImageBlock(convertPhotoUrls(imagesDimensions), isLandscape, shouldBlurImage)
    }

    fun setPhotoUrls(
        imageUrls: List<String>,
        isLandscape: Boolean = true,
        shouldBlurImage: Boolean = false
    ) {
        if (imageUrls.isEmpty()) {
            loadPlaceHolder()
            return
        }
        createImageBlock(imageUrls, isLandscape, shouldBlurImage)
    }
}
