package com.yahoo.mobile.client.android.libs.ecmix.ui.scrollable

/**
 * A scrolling view (scroll view, web view) that reports its scroll events to one listener.
 */
interface ECSuperScrollable {

    val isScrollEnabled: Boolean

    var onScrollListener: OnScrollListener?

    /**
     * Every callback carries accumulated scroll offsets, not per-event deltas.
     */
    interface OnScrollListener {

        fun onScrollBegin(scroller: ECSuperScrollable, scrollX: Int, scrollY: Int)

        fun onScrollEnd(scroller: ECSuperScrollable, scrollX: Int, scrollY: Int, velocity: Float)

        fun onScroll(scroller: ECSuperScrollable, scrollX: Int, scrollY: Int)

        // Called when scrolling is switched on or off; the new state matches isScrollEnabled.
        fun onScrollEnableChanged(scroller: ECSuperScrollable, enabled: Boolean)

        /**
         * Receives events when the new position is out of bounds.
         */
        fun onOverScrolled(isUp: Boolean)
    }
}
