/*
 * Shows a looping pager whose adapter pads the real pages with one extra page at each end, and
 * draws page dots only for the real pages. It can also move forward on its own. startCarousel
 * waits one interval on the main thread and then moves one page forward. Attach, detach and
 * window-focus changes start and stop this timer. Focus loss records whether it was running, so
 * focus gain resumes it only in that case. The timer runs only after enableCarousel(true) and only
 * when the adapter has more than one page.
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

class ECInfiniteCycleViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ECViewPager(
    context,
    attrs
) {
    companion object {
        /**
         * Default carousel delay in milliseconds.
         */
        private const val DEFAULT_INTERVAL = 5000L
    }

    private var carouselJob: Job? = null

    @Volatile
    private var isCarousel = false
    private var isCarouselEnabled = false
    /**
     * Records at focus loss whether the carousel was running, so that focus gain restarts it only
     * if it was.
     */
    private var shouldEnableCarousel = false
    private var intervalMillis = DEFAULT_INTERVAL

    /**
     * Dots are squares whose side is the drawable's intrinsic width, centred horizontally and
     * placed indicatorYOffset above the bottom edge.
     */
    override fun drawIndicators(canvas: Canvas) {
        val adapter = this.adapter ?: return
        var itemCount = adapter.count
        var currentItem: Int = this.currentItem
        // The cycle adapter pads both ends with one extra page, which must not get an indicator
        if (adapter is ECInfiniteCyclePagerAdapter<*> && adapter.count > 1) {
            // Example: count 5 is 3 real pages plus 2 pads. Position 0 gives -1, which wraps to
            // dot 2. Position 4 gives 3 % 3, which is dot 0.
            currentItem--
            itemCount -= 2
            if (currentItem < 0) {
                currentItem = itemCount - 1
            }
            currentItem %= itemCount
        }
        if (itemCount <= 1) {
            return
        }
        val intrinsicWidth = if (indicator != null) indicator!!.intrinsicWidth else 0
        val totalWidth = intrinsicWidth * itemCount + spacesBetweenIndicator * (itemCount - 1)
        // Adding scrollX keeps the dots fixed on screen while the canvas scrolls with the pages.
        var startX = scrollX + (width - totalWidth) / 2
        val startY = height - indicatorYOffset
        for (i in 0 until itemCount) {
            indicator?.setBounds(
                startX,
                startY - intrinsicWidth,
                startX + intrinsicWidth,
                startY
            )
            if (i == currentItem) {
                indicator?.colorFilter = PorterDuffColorFilter(
                    indicatorSelectColor,
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                indicator?.colorFilter = PorterDuffColorFilter(
                    indicatorUnSelectColor,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            indicator?.draw(canvas)
            startX += spacesBetweenIndicator + intrinsicWidth
        }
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
            if (shouldEnableCarousel) startCarousel()
        } else {
            shouldEnableCarousel = isCarousel
            stopCarousel()
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        // A null adapter also fails this check and throws.
        if (adapter !is ECInfiniteCyclePagerAdapter<*>) throw InvalidParameterException(
            "ECInfiniteCycleViewPager must set adapter " +
                "of ECInfiniteCyclePagerAdapter"
        )
        super.setAdapter(adapter)
        // Page 0 is a pad, so with more than one page the pager starts on the first real page.
        if (adapter.count > 1) setCurrentItem(1, false)
    }

    fun startCarousel() {
        // Without enableCarousel(true) and more than one page, this does nothing.
        if (!isCarouselReady()) return
        // Cancels any earlier job so that only one timer is pending.
        stopCarousel()
        isCarousel = true
        carouselJob = MainScope().launch {
            delay(intervalMillis)
            if (!isCarousel) return@launch
            val infiniteAdapter = adapter as? ECInfiniteCyclePagerAdapter<*> ?: return@launch
            if (!infiniteAdapter.isCycleEnable()) return@launch
            val currentAdapter = adapter ?: return@launch
            // The modulo keeps the index inside the adapter's range.
            setCurrentItem((currentItem + 1) % currentAdapter.count, true)
        }
    }

    fun stopCarousel() {
        // If the pager is not ready, the job and flag are left as they are.
        if (!isCarouselReady()) return
        carouselJob?.cancel()
        carouselJob = null
        isCarousel = false
    }

    fun enableCarousel(isCarouselEnabled: Boolean) {
        this.isCarouselEnabled = isCarouselEnabled
    }

    fun isCarouselReady() = isCarouselEnabled && (adapter?.count ?: 0) > 1

    fun setCustomInterval(intervalMillis: Long) {
        // Negative values are ignored. Zero is accepted and means no delay.
        if (intervalMillis < 0L) return
        this.intervalMillis = intervalMillis
    }
}
