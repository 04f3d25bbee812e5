package com.yahoo.mobile.client.android.ecauction.ui

/**
 * Allow [ScrollView] and [RecyclerView] have a common interface to be scrolled.
 */
interface IScrollable {
    //<editor-fold> ScrollY data
    fun getScrollY(): Int

    //</editor-fold>

    //<editor-fold> Enable/disable scroll
    fun isScrollEnabled(): Boolean
    //</editor-fold>

    //<editor-fold> Scroll listener
    fun getOnScrollListener(): OnScrollListener?
    fun setOnScrollListener(listener: OnScrollListener?)

    /**
     * Every callback carries accumulated scroll offsets, not per-event deltas.
     */
    interface OnScrollListener {

        /**
         * Receive the accumulative dx/dy on scroll begin
         */
        fun onScrollBegin(scroller: IScrollable, scrollX: Int, scrollY: Int)

        /**
         * Receive the accumulative dx/dy on scroll end
         */
        fun onScrollEnd(scroller: IScrollable, scrollX: Int, scrollY: Int, velocity: Float)

        /**
         * Receive the accumulative dx/dy on scrolling. This will give the caller when the dx/dy changes not only when the
         * scrolled pixels exceed the touch slop.
         */
        fun onScroll(scroller: IScrollable, scrollX: Int, scrollY: Int)

        // Called when scrolling is switched on or off; the new state matches isScrollEnabled().
        fun onScrollEnableChanged(scroller: IScrollable, enabled: Boolean)

        /**
         * Receive events when the new position is out of bounds.
         */
        fun onOverScrolled(isUp: Boolean)

    }
    //</editor-fold>
}
