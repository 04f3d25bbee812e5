/*
 * A pager that loops endlessly by wrapping its adapter in RVInfiniteAdapter, which puts a copy of
 * the last item in front and a copy of the first item at the end. When scrolling settles on either
 * copy, a scroll listener jumps at once to the matching real page. Position and count queries are
 * translated back to the inner adapter. A CarouselAnimation is started on attach and stopped on
 * detach, and it advances pages through switchToNextPage.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.CarouselAnimation
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import java.lang.ref.WeakReference

@SuppressLint("ClickableViewAccessibility")
@StabilityInferred(parameters = 0)
class InfiniteRVPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ECSuperRVPager(context, attrs, defStyleAttr) {

    private var carouselAnimation: CarouselAnimation? = null

    private var isEnableCarouselAnimation = true

    private fun clearCarouselAnimation() {
        carouselAnimation?.stopAnimation()
        carouselAnimation = null
    }

    /**
     * This maps the padded position to the inner one. For example, with 3 real items, raw 0 gives
     * 2 and raw 4 gives 0. It returns null for any other adapter type.
     */
    public override fun getCurrentPosition(): Int? {
        val position = super.getCurrentPosition()

        return if (position != null) {
            (adapter as? RVInfiniteAdapter<*>)?.getInnerPosition(position)
        } else {
            null
        }
    }

    /**
     * This reports the real count, not the padded one, and null when the adapter isn't an
     * RVInfiniteAdapter.
     */
    override fun getItemCount(): Int? {
        val adapter = this.adapter as? RVInfiniteAdapter<*>

        return adapter?.realItemCount
    }

    init {
        super.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val adapter = this@InfiniteRVPager.adapter as? RVInfiniteAdapter<*> ?: return
                val count = adapter.realItemCount

                if (count <= 1) {
                    return
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = super@InfiniteRVPager.getCurrentPosition() ?: return

                    // Take 3 real items (5 padded) as an example. Settling on 0, the copy of item
                    // 2, jumps to position 3, which is the real item 2. Settling on 4, the copy of
                    // item 0, jumps to 1.
                    when (position) {
                        0 -> {
                            // Swiping through first image; Scroll to actual last image
                            linearLayoutManager.scrollToPosition(count)
                        }
                        adapter.itemCount - 1 -> {
                            // Swiping through last image; Scroll to actual first image
                            linearLayoutManager.scrollToPosition(1)
                        }
                    }
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setCarouselAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearCarouselAnimation()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)

        // The pager starts on position 1, the first real item, so a backward swipe lands on the
        // leading copy. With one item there is no padding, and position 0 is already right.
        val rvInfiniteAdapter = adapter as? RVInfiniteAdapter<*> ?: return
        val count = rvInfiniteAdapter.realItemCount
        if (count > 1) {
            linearLayoutManager.scrollToPosition(1)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setCarouselAnimation() {
        if (!isEnableCarouselAnimation) return
        // Any running animation is stopped first, so only one instance drives the pager.
        clearCarouselAnimation()
        val myItemCount = getItemCount() ?: return
        // The callbacks capture only a weak reference, so the animation does not keep this view
        // reachable. They do nothing once the view is gone.
        val rvSuperPagerRef = WeakReference(this)
        carouselAnimation = CarouselAnimation(
            myItemCount,
            { onTouch: () -> Unit ->
                rvSuperPagerRef.get()?.setOnTouchListener { _, _ ->
                    onTouch()
                    // Returning false leaves the touch unconsumed, so normal scrolling still
                    // works.
                    false
                }
            },
            {
                rvSuperPagerRef.get()?.switchToNextPage()
            }
        ).also { it.startAnimation() }
    }

    /**
     * While the view is detached, only the flag changes; it takes effect at the next
     * onAttachedToWindow.
     */
    fun setEnableCarouselAnimation(isEnabled: Boolean) {
        isEnableCarouselAnimation = isEnabled
        if (isAttachedToWindow) {
            if (isEnabled) {
                setCarouselAnimation()
            } else {
                clearCarouselAnimation()
            }
        }
    }

    fun switchToNextPage() {
        val adapter = adapter ?: return
        val currentPosition = super.getCurrentPosition() ?: return
        val nextPosition = currentPosition + 1
        // With 3 items, moving from 3 to 4 lands on the trailing copy, and the listener then jumps
        // to 1. If the pager is already on 4, next is 5, which is past itemCount, so it goes to 1.
        smoothScrollToPosition(
            if (nextPosition < adapter.itemCount) nextPosition else 1
        )
    }

    /**
     * This adapter enables the infinite functionality of ECSuperRVPager
     */
    class RVInfiniteAdapter<T : RecyclerView.ViewHolder>(
        val innerAdapter: RecyclerView.Adapter<T>
    ) : RecyclerView.Adapter<T>(), ConfigurableAdapter by DefaultConfigurableAdapter() {

        val realItemCount
            get() = innerAdapter.itemCount

        /**
         * Returns the position of the true adapter when provided with a position from the
         * adapter that adds infinite functionality to super pagers [ECSuperRVPager]
         */
        internal fun getInnerPosition(infinitePos: Int): Int {
            // Position 0 is the leading copy of the last item, and itemCount - 1 is the trailing
            // copy of the first. Every other position is shifted down by one.
            return when (infinitePos) {
                0 -> realItemCount - 1
                itemCount - 1 -> 0
                else -> infinitePos - 1
            }
        }

        override fun getItemCount(): Int {
            val realItemCount = realItemCount
            // Padding is added only for two or more items; a count of 0 or 1 passes through
            // unchanged.
            return if (realItemCount > 1) {
                realItemCount + 2
            } else {
                realItemCount
            }
        }

        override fun getItemViewType(position: Int): Int {
            return innerAdapter.getItemViewType(getInnerPosition(position))
        }

        override fun onBindViewHolder(holder: T, position: Int) {
            innerAdapter.onBindViewHolder(holder, getInnerPosition(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
            // Creation is delegated to the inner adapter by view type, and each new holder is
            // passed to configuration.applyTo.
            return innerAdapter
                .onCreateViewHolder(parent, viewType)
                .also(configuration::applyTo)
        }
    }
}
