package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.annotation.CallSuper
import androidx.annotation.IntRange
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

/**
 * A [PagerAdapter] for [ECInfiniteCycleViewPager] that cycles endlessly: with more than one item,
 * [itemList] holds one extra page at each end (the last item first and the first item last), and
 * the pager jumps from such a fake page to the real one it mirrors once scrolling ends.
 */
abstract class ECInfiniteCyclePagerAdapter<T>(
    list: List<T>,
    cycleViewPager: ECInfiniteCycleViewPager
) : PagerAdapter(), ViewPager.OnPageChangeListener {

    /**
     * The pages: input [0, 1, 2] becomes [2, 0, 1, 2, 0]; zero or one item is kept as is.
     */
    protected val itemList: ArrayList<T> = if (list.size <= 1) {
        ArrayList(list)
    } else {
        ArrayList<T>(list.size + 2).also {
            it.add(list.last())
            it.addAll(list)
            it.add(list.first())
        }
    }

    // Held weakly so the adapter does not keep the pager alive.
    private val viewPagerRef = WeakReference(cycleViewPager)

    init {
        // The pager's current adapter is the previous one; its listener is dropped so only this
        // adapter swaps pages.
        (cycleViewPager.adapter as? ViewPager.OnPageChangeListener)?.let {
            cycleViewPager.removeOnPageChangeListener(it)
        }
        cycleViewPager.addOnPageChangeListener(this)
    }

    override fun getCount(): Int = itemList.size

    /**
     * Cycling is on when the pages include the two extra ones, i.e. there is more than one item.
     */
    fun isCycleEnable(): Boolean = itemList.size > 1

    /**
     * Whether [position] is one of the two extra pages.
     */
    protected fun isFakePosition(@IntRange(from = 0) position: Int): Boolean {
        return isCycleEnable() && (position == 0 || position == itemList.size - 1)
    }

    /**
     * The index in the original list shown at page [position]: with 3 items, 0 -> 2, 4 -> 0, 2 -> 1.
     */
    protected fun getCyclePosition(@IntRange(from = 0) position: Int): Int {
        if (!isCycleEnable()) return position
        return when (position) {
            0 -> itemList.size - 3
            itemList.size - 1 -> 0
            else -> position - 1
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    @CallSuper
    override fun onPageScrollStateChanged(state: Int) {
        val pager = viewPagerRef.get() ?: return
        if (!isCycleEnable()) return
        // The carousel pauses while the user drags or the pager settles.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            pager.stopCarousel()
            return
        }
        when (pager.currentItem) {
            // The fake last page mirrors the first item: jump to it once the scroll has ended.
            count - 1 -> pager.post {
                viewPagerRef.get()?.let { if (it.currentItem == count - 1) it.setCurrentItem(1, false) }
            }
            // The fake first page mirrors the last item.
            0 -> pager.post {
                viewPagerRef.get()?.let { if (it.currentItem == 0) it.setCurrentItem(count - 2, false) }
            }
            else -> pager.startCarousel()
        }
    }

    @CallSuper
    override fun onPageSelected(position: Int) {
        val pager = viewPagerRef.get() ?: return
        if (!isCycleEnable()) return
        pager.startCarousel()
    }
}
