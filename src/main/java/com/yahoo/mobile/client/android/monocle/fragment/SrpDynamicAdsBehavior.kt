/*
 * Cycles the images of multi-image ad items in a product grid as the page scrolls. As a scroll
 * listener it adds up the total scroll. When the scroll is slow, or has moved more than
 * minDistance since the last update, it walks the adapter's ad view holders. For each holder in
 * range it derives an image index from how far the item has moved from the first y recorded for
 * it. It then scrolls the holder's image list to that index. The first y seen for each item is
 * kept in originYMap for the life of this object.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageAdapter
import com.yahoo.mobile.client.android.monocle.adapter.ProductListAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlin.math.abs
import kotlin.math.max

internal class SrpDynamicAdsBehavior(
    private val adapter: ProductListAdapter,
    // TODO: Revisit these values.
    private val minDistance: Int = getDpInt(45),
    // every n screen height, scroll the image
    private val percentageToMove: Float = 0.08f,
    // scroll speed (pixels per millisecond) below which the images are updated
    private val minYPerMillis: Float = 0.8f
) : RecyclerView.OnScrollListener() {
    // Total scroll at the last image update, used to detect a further scroll beyond minDistance
    private var anchorToCalculatePosition = 0

    private var totalScroll = 0

    // cache the origin y (which is relatively to recyclerView, not the view port) to one map
    // keyed by product id followed by layout position
    private val originYMap = mutableMapOf<String, Int>()

    private val screenHeight = ContextRegistry.getApplicationContext().resources.displayMetrics.heightPixels

    /**
     * Time of the previous speed sample, where -1 means none yet. The first sample is then
     * measured from time zero and gives speed 0.
     */
    private var scrollTime = -1L

    private fun autoScrollImageForDynamicAds(productRecyclerView: RecyclerView) {
        val recyclerViewHeight = productRecyclerView.height

        adapter.getAdsViewHolders().forEach { gridItemViewHolder ->
            val productImageAdapter = (gridItemViewHolder.imageRecyclerView.adapter as? MNCProductImageAdapter) ?: return@forEach

            if (productImageAdapter.itemCount <= 1) {
                return@forEach
            }

            val mncProduct = (gridItemViewHolder.getConfiguration().data as? MNCProduct) ?: return@forEach

            val currentY = gridItemViewHolder.itemView.y.toInt()
            val minCurrentYToBePositive = recyclerViewHeight - gridItemViewHolder.imageRecyclerView.height
            // Only items whose top lies strictly between 0 and the list height minus the image
            // height are updated.
            if (!isValidY(currentY, minCurrentYToBePositive)) {
                return@forEach
            }

            val originY = gridItemViewHolder.getOriginPositionY(mncProduct, currentY)
            val newPosition = getPosition(originY, currentY, productImageAdapter.itemCount)
            // because when first load , showPosition would be -1. It should refresh to 0
            val showPosition = max(0, productImageAdapter.currentPosition)
            if (showPosition != newPosition) {
                with(gridItemViewHolder) {
                    imageIndicator.postInvalidateOnAnimation()
                    imageRecyclerView.scrollToPosition(newPosition)
                    imageRecyclerView.postInvalidateOnAnimation()
                }
                productImageAdapter.currentPosition = newPosition
            }
        }
    }

    private fun getDistanceToJump(): Int {
        val distanceBasedOnScreenHeight = (screenHeight * percentageToMove).toInt()
        return max(minDistance, distanceBasedOnScreenHeight)
    }

    private fun MNCGridItemViewHolder.getOriginPositionY(mncProduct: MNCProduct, currentY: Int): Int {
        // The key joins the product id and the layout position as text. The first y seen for a key
        // becomes its origin and is never replaced.
        val key = "" + mncProduct.id + layoutPosition
        val originPositionY = originYMap[key]
        return if (originPositionY == null) {
            originYMap[key] = currentY
            currentY
        } else originPositionY
    }

    /**
     * With screenHeight 2000 the jump is max(minDistance, 160). If minDistance is below 160, an
     * item 500 px from its origin gives 500/160 = 3. With 4 images the index is 3 % 4 = 3, so the
     * index wraps around.
     */
    private fun getPosition(originImageY: Int, currentY: Int, totalCount: Int): Int {
        val distance = getDistanceToJump()
        val divide = abs(originImageY - currentY) / distance
        return divide % totalCount
    }

    /**
     * @return the length per ms
     */
    private fun getScrolledDistanceByMs(dy: Int): Float {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - max(0L, scrollTime)
        var speed = -1f
        if (timeDiff > 0) {
            scrollTime = currentTime
            // abs(dy) / timeDiff is integer division done before the conversion, so dy 30 over 20
            // ms gives 1.0 and dy 10 over 20 ms gives 0.0.
            speed = (abs(dy) / timeDiff).toFloat()
        }
        return speed
    }

    /**
     * Returns true when the measured speed is below minYPerMillis, which includes the -1 returned
     * when no time has passed. It is also true when an earlier update exists and the total scroll
     * has since moved more than minDistance from it.
     */
    private fun isTimeToHandleAds(distance: Int): Boolean {
        val isTooFast = getScrolledDistanceByMs(distance) < minYPerMillis
        return isTooFast || (anchorToCalculatePosition > 0 && abs(totalScroll - anchorToCalculatePosition) > minDistance)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        totalScroll += dy

        if (isTimeToHandleAds(dy)) {
            autoScrollImageForDynamicAds(recyclerView)
            anchorToCalculatePosition = totalScroll
        }
    }

    private fun isValidY(currentY: Int, minCurrentYToBePositive: Int): Boolean {
        return currentY in 1..(minCurrentYToBePositive - 1)
    }
}
