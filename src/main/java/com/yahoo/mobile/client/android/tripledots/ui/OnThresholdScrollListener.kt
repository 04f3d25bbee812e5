package com.yahoo.mobile.client.android.tripledots.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Notifies when *scrolling down* the scroll position through a set threshold for [RecyclerView].
 *
 * Example Code:
 * ```
 *     val scrollListener = OnThresholdScrollListener(
 *         thresholdPercentage = 0.2F,
 *         onUnderThreshold = { binding.backToBottom.alpha = 0F },
 *         onOverThreshold = { binding.backToBottom.alpha = 1F }
 *     )
 *     binding.recyclerView.addOnScrollListener(scrollListener)
 * ```
 *
 * @property thresholdPercentage The threshold as a percentage of the visible height. 0.5 would be
 * 50% of the visible height.
 * @param onUnderThreshold Called when the scroll position goes under the threshold
 * @param onOverThreshold Called when the scroll position goes over the threshold
 *
 * @constructor Creates a checker for reaching a height threshold with scroll down position.
 */
class OnThresholdScrollListener(
    private val thresholdPercentage: Float = BACK_TO_BOTTOM_HEIGHT_THRESHOLD_PERCENTAGE,
    private val onUnderThreshold: () -> Unit,
    private val onOverThreshold: () -> Unit
) : RecyclerView.OnScrollListener() {
    /**
     * Starts true before any scroll event and keeps only the percentage result, not the bottom
     * check.
     */
    var isUnderThreshold = true
        private set

    /**
     * Returns the height remaining below the visible area as a fraction of the visible height.
     */
    private fun getScrollPercentage(recyclerView: RecyclerView): Float {
        val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
        val verticalScrollExtent = recyclerView.computeVerticalScrollExtent()
        val verticalScrollRange = recyclerView.computeVerticalScrollRange()
        val heightIgnore = verticalScrollExtent
        // Example: range 3000, offset 1000 and extent 1000 give (3000 - 1000 - 1000) / 1000 = 1.0,
        // so one screen remains below. At the bottom this is 0. An extent of 0 yields Infinity or
        // NaN, and neither compares as under the threshold.
        return (verticalScrollRange - verticalScrollOffset - heightIgnore) / verticalScrollExtent.toFloat()
    }

    private fun isScrolledToBottom(recyclerView: RecyclerView): Boolean {
        // positive: to right/bottom
        // negative: to left/top
        return !recyclerView.canScrollVertically(1)
    }

    /**
     * Fires a callback on every scroll event, not only when the threshold is crossed, so the
     * callbacks should tolerate repeated calls.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        isUnderThreshold = getScrollPercentage(recyclerView) < thresholdPercentage
        // Being unable to scroll further down also counts as under, whatever the percentage says.
        if (isUnderThreshold || isScrolledToBottom(recyclerView)) {
            onUnderThreshold()
        } else {
            onOverThreshold()
        }
    }

    companion object {
        /**
         * This is 20% of the visible height.
         */
        private const val BACK_TO_BOTTOM_HEIGHT_THRESHOLD_PERCENTAGE = 0.2F
    }
}
