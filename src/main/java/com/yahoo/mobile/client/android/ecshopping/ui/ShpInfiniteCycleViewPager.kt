/*
 * Auto-advances a ViewPager on a coroutine timer and draws page dots that ignore the adapter's
 * fake first and last pages. Only ShpInfiniteCyclePagerAdapter is accepted, and paging starts at
 * page 1. The carousel starts and stops with window attach, detach and focus, and the adapter's
 * page-change callbacks also call startCarousel and stopCarousel. Nothing runs unless
 * enableCarousel(true) was called and the adapter has more than one page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import java.security.InvalidParameterException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ShpInfiniteCycleViewPager implements infinite cycle carousel.
 */
public class ShpInfiniteCycleViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShpViewPager(context, attrs) {

    private var carouselJob: Job? = null
    private var intervalMillis: Long = DEFAULT_INTERVAL

    /**
     * True while a timer job is pending. The job reads it after its delay, so a stopCarousel in
     * between skips the page change.
     */
    @Volatile
    private var isCarousel = false
    /**
     * Remembers across a focus loss whether the carousel should resume when focus returns.
     */
    private var shouldEnableCarousel = false

    private var isCarouselEnabled = false

    /**
     * Both startCarousel and stopCarousel return early unless this holds.
     */
    public fun isCarouselReady(): Boolean {
        return isCarouselEnabled &&
            adapter != null &&
            adapter?.count ?: 0 > 1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCarousel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCarousel()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Resume the carousel if it was running when focus was lost
            if (shouldEnableCarousel) {
                startCarousel()
            }
        } else {
            // This is saved before stopCarousel, because stopCarousel clears isCarousel.
            shouldEnableCarousel = isCarousel
            stopCarousel()
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        if (adapter !is ShpInfiniteCyclePagerAdapter<*>) {
            throw InvalidParameterException("ECInfiniteCycleViewPager must set adapter of ECInfiniteCyclePagerAdapter")
        }
        super.setAdapter(adapter)

        // 預設設置遊標在 1，目的是導入能向前移出範圍一個單位的虛假項目(copy 最後項目)
        if (adapter.count > 1) {
            // Page 1 is the first real item, and page 0 is a copy of the last item, so the user
            // can swipe backwards from the start.
            setCurrentItem(1, false)
        }
    }

    public fun startCarousel() {
        if (!isCarouselReady()) return
        // Any pending job is cancelled so that only one timer exists at a time.
        stopCarousel()

        isCarousel = true
        // Each job fires once. It waits intervalMillis and then moves one page, and the next timer
        // starts when the adapter's page callbacks call startCarousel again.
        carouselJob = MainScope().launch {
            delay(intervalMillis)

            if (!isCarousel) {
                return@launch
            }

            (adapter as? ShpInfiniteCyclePagerAdapter<*>)?.takeIf {
                it.isCycleEnable
            }?.let {
                adapter?.let {
                    // For example, with count 7 (5 real items), page 5 moves to 6, the fake first
                    // page, and the adapter then jumps to page 1 without animation.
                    val nextPage = (currentItem + 1) % it.count
                    setCurrentItem(nextPage, true)
                }
            }
        }
    }

    public fun stopCarousel() {
        if (!isCarouselReady()) return

        carouselJob?.cancel()
        carouselJob = null
        isCarousel = false
    }

    public fun enableCarousel(enable: Boolean) {
        isCarouselEnabled = enable
    }

    /**
     * Set carousel interval to specified value, negative values are ignored
     * @param millis [Long] interval milliseconds
     */
    public fun setCustomInterval(millis: Long) {
        // Zero is accepted and means the next page is shown without waiting.
        if (millis < 0) {
            return
        }
        intervalMillis = millis
    }

    override fun drawIndicators(canvas: Canvas) {
        val pagerAdapter = adapter ?: return

        var realCount = pagerAdapter.count
        var realCurrentItem = currentItem
        // Positions map to dots like this with count 7 (5 items): currentItem 0 gives -1, which
        // becomes 4 (the last dot); 6 gives 5 % 5 = 0 (the first dot); 3 gives dot 2.
        if (pagerAdapter is ShpInfiniteCyclePagerAdapter<*> && pagerAdapter.count > 1) {
            // 無限輪播多出首尾兩個虛假頁面，不計入指示點
            realCount = pagerAdapter.count - 2

            // 圖標點位依舊按照資料
            realCurrentItem--
            if (realCurrentItem < 0) {
                realCurrentItem = pagerAdapter.count - 3
            }
            realCurrentItem %= pagerAdapter.count - 2
        }
        if (realCount > 1) {
            // draw indicator
            val indicatorWidth = indicator?.intrinsicWidth ?: 0
            // The dots and the gaps between them are centred. scrollX is added because the canvas
            // scrolls with the pager content, which keeps the dots on the visible page.
            val indicatorGroupWidth = indicatorWidth * realCount + spacesBetweenIndicator * (realCount - 1)
            var indicatorX = scrollX + (width - indicatorGroupWidth) / 2

            // Each dot is a square of indicatorWidth whose bottom edge sits indicatorYOffset above
            // the view's bottom.
            val indicatorY = height - indicatorYOffset

            for (i in 0 until realCount) {
                indicator?.setBounds(
                    indicatorX,
                    indicatorY - indicatorWidth,
                    indicatorX + indicatorWidth,
                    indicatorY
                )
                if (i == realCurrentItem) {
                    // The one drawable is re-tinted per dot with SRC_ATOP, so the current dot
                    // shows the select colour and the rest the unselect colour.
                    indicator?.colorFilter = PorterDuffColorFilter(indicatorSelectColor, PorterDuff.Mode.SRC_ATOP)
                } else {
                    indicator?.colorFilter = PorterDuffColorFilter(indicatorUnSelectColor, PorterDuff.Mode.SRC_ATOP)
                }
                indicator?.draw(canvas)

                indicatorX += indicatorWidth + spacesBetweenIndicator
            }
        }
    }

    companion object {
        /**
         * The default gap between automatic page moves is five seconds.
         */
        private const val DEFAULT_INTERVAL = 5_000L
    }
}
