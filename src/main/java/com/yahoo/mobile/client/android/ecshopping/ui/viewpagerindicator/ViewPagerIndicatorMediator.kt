/*
 * Links a classic ViewPager to an indicator. It holds the pager weakly, and two listeners ask the
 * refresh listener to redraw: one on page selection, one on adapter replacement. Index and count
 * queries read the live pager and return 0 when none is bound. Rebinding removes both stored
 * listeners from the previous pager, if it is still alive, before registering new ones.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator

import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

/**
 * Implementation of PagerIndicatorMediator for ViewPager.
 */
class ViewPagerIndicatorMediator(
    private var listener: PagerIndicatorMediator.IndicatorRefreshListener? = null
) : PagerIndicatorMediator<ViewPager> {
    private var viewPager: WeakReference<ViewPager>? = null

    /**
     * Implementation of onAdapterChangeListener.
     */
    private var onAdapterChangeListener: ViewPager.OnAdapterChangeListener? = null

    /**
     * Implementation of onPageChangedListener.
     */
    private var onPageChangedListener: ViewPager.OnPageChangeListener? = null

    /**
     * Init viewpager callbacks.
     */
    private fun initViewPagerListeners(viewPager: ViewPager) {
        // Only page selection matters; scroll offsets and scroll state changes are ignored.
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Do nothing.
            }

            override fun onPageSelected(position: Int) {
                listener?.onRefreshIndicators()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Do nothing.
            }
        }

        // A new adapter can change the page count, so the dots are redrawn even though no page was
        // selected.
        val adapterChangeListener =
            ViewPager.OnAdapterChangeListener { viewPager, oldAdapter, newAdapter ->
                listener?.onRefreshIndicators()
            }
        // Stored so setupWithPager can later remove exactly these instances.
        onPageChangedListener = pageChangeListener
        onAdapterChangeListener = adapterChangeListener
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
    }

    override fun detach() {
        onPageChangedListener = null
        onAdapterChangeListener = null
        listener = null
        this.viewPager?.clear()
        this.viewPager = null
    }

    override fun getCurrentPageIndex(): Int {
        return viewPager?.get()?.currentItem ?: 0
    }

    override fun getPageCounts(): Int {
        // Reads the adapter's count; a missing adapter or pager gives 0.
        return viewPager?.get()?.adapter?.count ?: 0
    }

    override fun setupWithPager(pager: ViewPager?) {
        viewPager?.get()?.run {
            onAdapterChangeListener?.let {
                removeOnAdapterChangeListener(it)
            }
            onPageChangedListener?.let {
                removeOnPageChangeListener(it)
            }
        }
        if (pager == null) {
            // With null, the old listeners are removed and no new ones are added.
            viewPager?.clear()
        } else {
            viewPager = WeakReference(pager)
            initViewPagerListeners(pager)
        }
    }
}
