package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.annotation.CallSuper
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

/**
 * Implementation of [PagerAdapter] with infinite cycle function.
 *
 * Infinite cycle will be disabled if items less than or equal to 1.
 */
public abstract class ShpInfiniteCyclePagerAdapter<T : Any?>(
    list: List<T>,
    cycleViewPager: ShpInfiniteCycleViewPager
) : PagerAdapter(), ViewPager.OnPageChangeListener {

    /**
     * Position arithmetic, kept apart from the pager state.
     */
    private val indexMapper = IndexMapper()

    /**
     * The list create by [list] include one extra first and last item if [list] has more than one
     * items (cycle mode enabled). For example,
     * ```
     * input list = [0, 1, 2, 3, 4]
     *
     * create itemList = [4, 0, 1, 2, 3, 4, 0]
     * ```
     * where the first and last items are the extra ones.
     */
    protected var itemList: ArrayList<T>

    /**
     * Held weakly so the adapter does not keep the pager alive. Every use re-reads it and does
     * nothing once it is gone.
     */
    private var viewPagerRef: WeakReference<ShpInfiniteCycleViewPager>? = null

    /**
     * View count is two bigger than the data set when cycle mode is enabled
     */
    override fun getCount(): Int = itemList.size

    @CallSuper
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    @CallSuper
    override fun onPageScrollStateChanged(state: Int) {
        viewPagerRef?.get()?.let {
            if (!isCycleEnable) return // if cycle disabled then do nothing

            // Pause carousel if user operating on viewpager (dragging/settling)
            if (state != 0) {
                it.stopCarousel()
                return
            }

            // Swap fake position to real position if moved to one of extra item
            when (it.currentItem) {
                // Posted so the jump runs after the current dispatch. currentItem is re-checked in
                // case the page moved meanwhile. With 5 items the count is 7, so page 6 jumps to
                // 1.
                count - 1 -> {
                    // First item -> last item (fake last), swap to the second item (real first) when scroll end
                    it.post {
                        viewPagerRef?.get()?.let { pager ->
                            if (pager.currentItem == count - 1) pager.setCurrentItem(1, false)
                        }
                    }
                }

                // With count 7, page 0 jumps to 5, the real last item.
                0 -> {
                    // Last item -> first item (fake first), swap to the second last item (real last) when scroll end
                    it.post {
                        viewPagerRef?.get()?.let { pager ->
                            if (pager.currentItem == 0) pager.setCurrentItem(count - 2, false)
                        }
                    }
                }

                else -> {
                    // Carousel running if not dragging/settling and not on any fake page
                    it.startCarousel()
                }
            }
        }
    }

    @CallSuper
    override fun onPageSelected(position: Int) {
        viewPagerRef?.get()?.let {
            if (!isCycleEnable) return // if cycle disabled then do nothing

            // Restart carousel if scroll settled at any page or current page changed
            it.startCarousel()
        }
    }

    /**
     * Get real data position from view position.
     *
     * We add fake items at the first and last of [itemList],
     * so the real data position will be [itemPosition] - 1.
     * Also the data position will be the last element of the original list
     * if [itemPosition] equal to 0.
     */
    protected fun getDataPosition(@IntRange(from = 0) itemPosition: Int): Int {
        return indexMapper.getDataPosition(itemPosition, itemList.size)
    }

    /**
     * Check if cycle mode enable for current data set (items large than 1)
     */
    val isCycleEnable: Boolean
        get() = indexMapper.isCycleEnabled(itemCount = count)

    /**
     * Check if current position is fake position (first, last one)
     */
    protected fun isFakePosition(@IntRange(from = 0) itemPosition: Int): Boolean {
        return indexMapper.isFakePosition(itemPosition, itemList.size)
    }

    init {
        // Zero or one item is copied as is, with no extra pages, which turns cycle mode off.
        this.itemList = if (list.size <= 1) {
            ArrayList(list)
        } else {
            /* Add fake first & last item to create fake rotate. */
            ArrayList<T>(list.size + 2).also {
                it.add(list.last())
                it.addAll(list)
                it.add(list.first())
            }
        }

        /* Remove the listener of the adapter currently set on the view pager
         * and then add this one.
         * Because the auto carousel use fake frame (first and last),
         * we need to hook view pager page change listener to swap
         * real frame when scroll to a fake frame. */
        (cycleViewPager.adapter as? ViewPager.OnPageChangeListener)?.let {
            // This adapter is still being built, so the pager's adapter here is the previous one.
            // Dropping its listener keeps that adapter from also swapping pages.
            cycleViewPager.removeOnPageChangeListener(it)
        }
        cycleViewPager.addOnPageChangeListener(this)
        viewPagerRef = WeakReference(cycleViewPager)
    }

    @VisibleForTesting
    class IndexMapper {

        fun isFakePosition(@IntRange(from = 0) itemPosition: Int, itemCount: Int): Boolean {
            return isCycleEnabled(itemCount) &&
                (itemPosition == 0 || itemPosition == itemCount - 1)
        }

        fun getDataPosition(@IntRange(from = 0) itemPosition: Int, itemCount: Int): Int {
            if (!isCycleEnabled(itemCount)) return itemPosition
            return when (itemPosition) {
                // The fake first page shows the last data item, whose index is itemCount - 3
                // because the two extra pages are counted. With itemCount 7: 0 -> 4, 6 -> 0, 3 ->
                // 2.
                0 -> itemCount - 3

                itemCount - 1 -> 0

                else -> itemPosition - 1
            }
        }

        fun isCycleEnabled(itemCount: Int): Boolean {
            // Takes the page count, which already includes the extra pages: one data item gives 1,
            // two give 4.
            return itemCount > 1
        }
    }
}
