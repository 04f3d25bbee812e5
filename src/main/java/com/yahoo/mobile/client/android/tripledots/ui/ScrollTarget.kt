package com.yahoo.mobile.client.android.tripledots.ui

/**
 * Sealed, so a when over the scroll targets must handle every subtype.
 */
sealed class ScrollTarget {

    /**
     * Scroll to the message with the given id.
     *
     * @param id The id of the message to scroll to
     * @param offsetFromTop The offset of the scroll target from the top of the view. The target is scrolled to position this much down from top (in pixels), i.e., 0 will place the scroll target at the very top, 250 will place the scroll target 250 pixels from top
     * @param animateHighlight Whether the highlight animation should play on the target once scrolled into view
     */
    data class MessageId(
        val id: String,
        val offsetFromTop: Int = 0,
        val animateHighlight: Boolean = false
    ) : ScrollTarget()

    /**
     * Scroll to the item at the given index.
     *
     * @param index The index of the message to scroll to
     * @param offsetFromTop The offset of the scroll target from the top of the view. The target is scrolled to position this much down from top (in pixels), i.e., 0 will place the scroll target at the very top, 250 will place the scroll target 250 pixels from top
     * @param animateHighlight Whether the highlight animation should play on the target once scrolled into view
     */
    data class IndexWithOffset(
        val index: Int,
        val offsetFromTop: Int = 0,
        val animateHighlight: Boolean = false
    ) : ScrollTarget()

    /**
     * Scroll to the item at the given index.
     *
     * @param index The index of the message to scroll to
     * @param percentageFromTop The percentage of the scroll target from the top of the view. The target is scrolled to position this much down from top (in percentage),
     * i.e., 0 will place the scroll target at the very top, 0.2 will place the scroll target 20% from top
     * @param animateHighlight Whether the highlight animation should play on the target once scrolled into view
     */
    data class Index(
        val index: Int,
        val percentageFromTop: Float = DEFAULT_SCROLL_INDEX_OFFSET_PERCENTAGE,
        val animateHighlight: Boolean = false
    ) : ScrollTarget()

    /**
     * Carries no offset, so where the message lands is left to the code that handles this target.
     */
    data class LastReadMessage(
        val animateHighlight: Boolean = false
    ) : ScrollTarget()

    /**
     * An object because it has no parameters; all uses share one instance.
     */
    object Bottom : ScrollTarget()

    companion object {

        /**
         * Default for Index: the target sits 30% down the view, e.g. 300 px from the top of a 1000
         * px view.
         */
        private const val DEFAULT_SCROLL_INDEX_OFFSET_PERCENTAGE = 0.3f
    }
}
