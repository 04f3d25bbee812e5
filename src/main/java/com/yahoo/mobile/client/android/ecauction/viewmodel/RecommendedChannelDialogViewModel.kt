/*
 * Builds a background collage for the recommended-channel dialog from a seller's top listings and
 * exposes it as LiveData. The liveData block fetches up to ten listings, keeps each listing's
 * first square image dimension, loads those through Glide one at a time, and draws them in
 * three-column rows onto a grey canvas with gaps between them. Null is emitted when the seller id
 * is missing, the fetch fails, fewer than six square images are found, or any image load fails.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.bumptech.glide.RequestManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.TripleDotsCarouselViewTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

class RecommendedChannelDialogViewModel(
    private val sellerId: String?,
    private val position: Int,
    private val requestManager: RequestManager,
    private val sellerRepository: SellerRepository,
    private val tracker: TripleDotsCarouselViewTracker = TripleDotsCarouselViewTracker.DiscoveryStream
) : ViewModel() {

    /**
     * Lazy so the dp-to-pixel conversion runs once, on first use while drawing or sizing the
     * canvas.
     */
    private val dividerDimen by lazy { getDpInt(2) }

    val backgroundImage = liveData(Dispatchers.IO) {
        if (sellerId.isNullOrEmpty()) {
            emit(null)
            return@liveData
        }

        // Requests offset 0 and count 10, so a seller can still fall short of six usable images
        // after filtering.
        val topListings = try {
            sellerRepository.getTopSellListings(
                sellerId, 0, 10, spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
            )
        } catch (e: Exception) {
            // Rethrown so cancellation of the liveData block still stops the coroutine instead of
            // being turned into a null result.
            if (e is CancellationException) throw e
            emit(null)
            return@liveData
        }
        // Only square dimensions are kept, so each tile fills its 220 by 220 cell without
        // distortion.
        val topListingImages = topListings.products.mapNotNull { product ->
            product.getImages().firstOrNull()?.dimensions?.find { it.width == it.height }
        }
        if (topListingImages.size < IMAGE_COUNT) {
            emit(null)
            return@liveData
        }

        // The sequence is lazy, so each Glide request is submitted only when forEach reaches it.
        val images = topListingImages.asSequence()
            .map {
                requestManager
                    .asBitmap()
                    .load(it.url)
                    .submit(IMAGE_DIMEN, IMAGE_DIMEN)
            }

        val canvasBitmap = getBackgroundBitmap()
        val canvas = Canvas(canvasBitmap)
        var imageIndex = 0
        // Lay the images out row by row, separated by dividers
        images.forEach {
            // Grid position comes from the running index: index 4 gives col 1, row 1, so the tile
            // starts at (dividerDimen + 220) pixels on both axes.
            val col = imageIndex % IMAGE_COLUMNS
            val row = imageIndex / IMAGE_COLUMNS
            val bitmap = try {
                // Blocks this IO coroutine until Glide delivers the bitmap or fails.
                it.get()
            } catch (e: Exception) {
                emit(null)
                return@liveData
            }
            canvas.drawBitmap(
                bitmap,
                (dividerDimen + IMAGE_DIMEN) * col.toFloat(),
                (dividerDimen + IMAGE_DIMEN) * row.toFloat(),
                null
            )
            imageIndex++
        }

        emit(canvasBitmap)
    }

    private fun getBackgroundBitmap(): Bitmap {
        val leftDividersCount = IMAGE_COLUMNS - 1
        // With three columns and two rows the canvas is 2 dividers + 660 wide and 1 divider + 440
        // high.
        val requiredWidth =
            (Math.max(leftDividersCount, 0) * dividerDimen) + (IMAGE_COLUMNS * IMAGE_DIMEN)

        val topDividersCount = IMAGE_ROWS - 1
        val requiredHeight =
            (Math.max(topDividersCount, 0) * dividerDimen) + (IMAGE_ROWS * IMAGE_DIMEN)

        val bitmap = Bitmap.createBitmap(requiredWidth, requiredHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // The fill colour shows through the divider gaps left between tiles.
        canvas.drawRGB(0xf0, 0xf3, 0xf5)

        return bitmap
    }

    companion object {
        private const val IMAGE_DIMEN = 220
        private const val IMAGE_COLUMNS = 3
        private const val IMAGE_ROWS = 2
        private const val IMAGE_COUNT = IMAGE_COLUMNS * IMAGE_ROWS
    }
}
