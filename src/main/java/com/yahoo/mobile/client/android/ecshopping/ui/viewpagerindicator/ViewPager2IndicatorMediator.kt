/*
 * Links a ViewPager2 to an indicator. It holds the pager weakly and registers a callback that asks
 * the refresh listener to redraw when a page is selected. It also answers index and count queries.
 * setupWithPager unregisters the stored callback from any pager still alive before hooking the new
 * one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator

import androidx.viewpager2.widget.ViewPager2
import java.lang.ref.WeakReference

/**
 * Implementation of PagerIndicatorMediator for ViewPager2.
 */
class ViewPager2IndicatorMediator(
    private var listener: PagerIndicatorMediator.IndicatorRefreshListener? = null
) : PagerIndicatorMediator<ViewPager2> {

    // use weak reference to prevent view for being leak by viewpager
    private var viewPager: WeakReference<ViewPager2>? = null

    /**
     * Implementation of onPageChangedListener.
     */
    private var onPageChangedListener: ViewPager2.OnPageChangeCallback? = null

    /**
     * Init viewpager callbacks.
     */
    private fun initOnPageChangeCallback(viewPager: ViewPager2) {
        // Only onPageSelected is overridden, so scroll progress never triggers a redraw; only a
        // change of selected page does.
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                listener?.onRefreshIndicators()
            }
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Kept so setupWithPager can unregister this exact callback before binding another pager.
        this.onPageChangedListener = pageChangeCallback
    }

    override fun detach() {
        this.onPageChangedListener = null
        this.listener = null
        this.viewPager?.clear()
        this.viewPager = null
    }

    override fun getCurrentPageIndex(): Int {
        // Falls back to 0 when no pager is bound or the pager was reclaimed.
        return viewPager?.get()?.currentItem ?: 0
    }

    override fun getPageCounts(): Int {
        return viewPager?.get()?.adapter?.itemCount ?: 0
    }

    override fun setupWithPager(pager: ViewPager2?) {
        // Runs only while the previous pager is still alive; unregistering first keeps a rebound
        // pager from carrying two callbacks.
        viewPager?.get()?.run {
            this@ViewPager2IndicatorMediator.onPageChangedListener?.let {
                this.unregisterOnPageChangeCallback(it)
            }
        }
        if (pager == null) {
            // With null, no callback is registered and both queries then return 0.
            viewPager?.clear()
        } else {
            viewPager = WeakReference(pager)
            initOnPageChangeCallback(pager)
        }
    }
}
