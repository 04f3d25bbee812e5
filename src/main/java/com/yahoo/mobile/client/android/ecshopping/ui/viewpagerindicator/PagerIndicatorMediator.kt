package com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator

/**
 * Represent a concise pager indicator mediator to manages interactions with indicator drawing and
 * which pager it's attach to, to partially receive pager states for indicator.
 */
interface PagerIndicatorMediator<T> {

    /**
     * detach mediator from observing a pager.
     */
    fun detach()

    /**
     * setup indicator mediator with target pager.
     */
    fun setupWithPager(pager: T?)

    /**
     * Get current page of a given pager.
     */
    fun getCurrentPageIndex(): Int

    /**
     * Get page counts of a given pager.
     */
    fun getPageCounts(): Int

    /**
     * Indicate indicator view to refresh indicators.
     */
    interface IndicatorRefreshListener {
        /**
         * Called when the selected page changes, and for ViewPager also when its adapter changes,
         * so the indicator view can redraw.
         */
        fun onRefreshIndicators()
    }
}
