/*
 * Provides a horizontal RecyclerView tab strip that follows a ViewPager2. A private mediator
 * registered on the pager forwards scroll, scroll-state and selection callbacks to this view, and
 * a tab click sets the pager's current item. Pager scrolls move the strip so the previous tab sits
 * at the start. The indicator's edges are interpolated between the current and next tab and drawn
 * in draw above a full-width bottom divider. setupWithViewPager relies on the ChannelTabAdapter
 * that init installs. clear drops the listeners and every scroll listener, including the preload
 * trigger.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.res.getDrawableOrThrow
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelTabAdapter
import com.yahoo.mobile.client.android.tripledots.holder.ChannelTabViewHolder
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab

import java.lang.ref.WeakReference

class ChannelTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var tabLayoutMediator: ChannelTabLayoutMediator? = null
    private var preloadListener: OnTabPreloadListener? = null
    private var clickListener: OnTabClickListener? = null

    private val indicatorDrawable: Drawable
    private val bottomDivider: Drawable
    private val indicatorRect = Rect()

    /**
     * Holds the last pager scroll state; onPagerSelected records settlingPosition only while this
     * is SCROLL_STATE_SETTLING.
     */
    private var pagerScrollState: Int = 0
    /**
     * Set when a drag starts and cleared on idle, so a settle that follows a drag is told apart
     * from one started by a tab tap.
     */
    private var isSettlingByDragging: Boolean = false
    private var settlingPosition: Int? = null

    init {
        // Both drawables are required attributes: getDrawableOrThrow throws if either is missing,
        // and recycle runs in finally either way.
        context.obtainStyledAttributes(attrs, R.styleable.ChannelTabLayout, defStyleAttr, 0)
            .apply {
                try {
                    indicatorDrawable =
                        getDrawableOrThrow(R.styleable.ChannelTabLayout_tdsChannelTabIndicator)
                    bottomDivider =
                        getDrawableOrThrow(R.styleable.ChannelTabLayout_tdsChannelTabLayoutDivider)
                } finally {
                    recycle()
                }
            }
        val tabAdapter = ChannelTabAdapter()
        adapter = tabAdapter
        val linearLayoutManager =
            LinearLayoutManager(context, HORIZONTAL, false).apply {
                initialPrefetchItemCount = 8
            }
        layoutManager = linearLayoutManager
        addOnScrollListener(
            PreloadTrigger(
                linearLayoutManager,
                tabAdapter
            ) {
                // The preload listener is read when the trigger fires, so one set after init is
                // still called.
                preloadListener?.onPreloadNeeded()
            }
        )
        // A ViewGroup that will not draw skips draw(), so without this line the indicator and
        // divider would never be painted.
        setWillNotDraw(false)
        // Item changes, such as selection updates, apply without animation.
        itemAnimator = null

        addItemDecoration(DividerItemDecoration(context, HORIZONTAL).apply {
            setDrawable(R.drawable.tds_channel_tab_divider.drawable())
        })
    }

    /**
     * Removes every scroll listener, including the preload trigger from init, so no preload
     * callbacks arrive afterward even if a new preload listener is set.
     */
    fun clear() {
        tabLayoutMediator = null
        preloadListener = null
        clickListener = null
        clearOnScrollListeners()
    }

    /**
     * Sets up this [ChannelTabLayout] to work with the given [ViewPager2] instance.
     * This will associate the two together so that changes in one are reflected in the other.
     *
     * @param viewPager The ViewPager to attach to this layout. Must not be null.
     */
    fun setupWithViewPager(viewPager: ViewPager2) {
        // attach casts the adapter to ConfigurableAdapter to register tab clicks, so this relies
        // on the adapter installed in init.
        tabLayoutMediator = ChannelTabLayoutMediator(this, viewPager).apply {
            attach()
        }
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        clickListener = listener
    }

    fun setOnTabPreloadListener(listener: OnTabPreloadListener?) {
        preloadListener = listener
    }

    /**
     * Keeps the indicator on the selected tab while the strip itself scrolls, reusing the last
     * pager position and offset.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        onTabScrolledTo(selectedPosition, selectionOffset)
    }

    /**
     * These hold the last values reported by the pager, so onScrolled can redraw the indicator
     * without a pager event.
     */
    private var selectionOffset = 0f
    private var selectedPosition = 0

    private fun onPagerScrolledTo(position: Int, positionOffset: Float) {
        val layoutManager = layoutManager as? LinearLayoutManager
            ?: return
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()
        val settlingPosition = settlingPosition
        // After a tap, the pager settles without a drag. While the target tab is visible, the
        // strip snaps straight to it instead of following each page the pager passes.
        if (!isSettlingByDragging && settlingPosition != null &&
            settlingPosition in firstItemPosition..lastItemPosition
        ) {
            snapTo(position = settlingPosition, positionOffset = 0f)
        } else {
            snapTo(position = position, positionOffset = positionOffset)
        }
        selectedPosition = position
        selectionOffset = positionOffset
        onTabScrolledTo(position, positionOffset)
    }

    /**
     * Interpolates both indicator edges linearly. For example, a current tab spanning 100..200, a
     * next tab spanning 200..320 and an offset of 0.25 give left 125 and right 230. If the current
     * tab has no view holder, both edges stay -1, the width is 0, and draw skips the indicator.
     */
    private fun onTabScrolledTo(position: Int, positionOffset: Float) {
        var startPosition = -1
        var endPosition = -1
        findViewHolderForAdapterPosition(position)?.let { viewHolder ->
            startPosition = viewHolder.itemView.left
            endPosition = viewHolder.itemView.right
            if (positionOffset > 0) {
                findViewHolderForAdapterPosition(position + 1)?.let { nextViewHolder ->
                    startPosition = (startPosition * (1 - positionOffset) + nextViewHolder.itemView.left * positionOffset).toInt()
                    endPosition = (endPosition * (1 - positionOffset) + nextViewHolder.itemView.right * positionOffset).toInt()
                }
            }
        }
        setIndicatorDrawPosition(left = startPosition, right = endPosition)
    }

    private fun setIndicatorDrawPosition(left: Int, right: Int) {
        // Invalidates only when an edge actually moved, so repeated callbacks with the same
        // geometry do not redraw.
        if (left != indicatorRect.left || right != indicatorRect.right) {
            indicatorRect.left = left
            indicatorRect.right = right
            ViewCompat.postInvalidateOnAnimation(this@ChannelTabLayout)
        }
    }

    private fun snapTo(position: Int, positionOffset: Float) {
        val adapter = adapter ?: return // Lack rendering data of adapters.
        val layoutManager = layoutManager as? LinearLayoutManager
            ?: return // Lack LayoutManager
        // The offset is the given share of the gap between the current and next tab's left edges.
        // It is negative, because the next tab lies to the right, so the strip shifts left as the
        // page advances.
        var snappedOffset = 0f
        if (position > 0) {
            var currentView = findViewHolderForAdapterPosition(position)
            var nextView = findViewHolderForAdapterPosition(position + 1)
            // When either tab is not laid out, the strip scrolls to the position and looks both up
            // again; if one is still missing, the offset stays 0.
            if (currentView == null || nextView == null) {
                layoutManager.scrollToPositionWithOffset(position, -0)
                currentView = findViewHolderForAdapterPosition(position)
                nextView = findViewHolderForAdapterPosition(position + 1)
            }
            if (currentView != null && nextView != null) {
                snappedOffset = (currentView.itemView.left - nextView.itemView.left) * positionOffset
            }
        }
        // The strip scrolls to the tab before the current one, capped at itemCount-2. For example,
        // with 10 tabs, position 5 snaps to 4 and position 9 snaps to 8.
        val snapToPosition = (adapter.itemCount - 2).coerceAtLeast(0).coerceAtMost(position - 1)
        layoutManager.scrollToPositionWithOffset(snapToPosition, snappedOffset.toInt())
    }

    /**
     * A drag marks the coming settle as drag-driven, and idle resets both the flag and the
     * recorded target.
     */
    private fun onPagerScrollStateChanged(state: Int) {
        pagerScrollState = state
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                isSettlingByDragging = false
                settlingPosition = null
            }
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                isSettlingByDragging = true
            }
        }
    }

    private fun onPagerSelected(position: Int) {
        // Drag-started and tap-started settles both record their target here; onPagerScrolledTo
        // uses it only when no drag preceded.
        if (pagerScrollState == ViewPager2.SCROLL_STATE_SETTLING) {
            settlingPosition = position
        }
        updateTabSelectedState(position = position)
    }

    private fun updateTabSelectedState(position: Int) {
        (adapter as? ChannelTabAdapter)?.notifyItemSelected(position)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The indicator's top is height minus both intrinsic heights and its bottom is the view's
        // bottom. The divider, drawn afterward, therefore covers its lower part, and the indicator
        // shows its own height above the divider.
        if (indicatorRect.width() > 0) {
            indicatorDrawable.setBounds(
                indicatorRect.left,
                height - indicatorDrawable.intrinsicHeight - bottomDivider.intrinsicHeight,
                indicatorRect.right,
                height
            )
            indicatorDrawable.draw(canvas)
        }
        bottomDivider.setBounds(
            0,
            height - bottomDivider.intrinsicHeight,
            width,
            height
        )
        bottomDivider.draw(canvas)
    }

    /**
     * Weak references let the pager and the strip be collected even while each still holds this
     * object as a callback or click listener.
     */
    private class ChannelTabLayoutMediator(
        tabLayout: ChannelTabLayout,
        viewPager: ViewPager2
    ) : ViewPager2.OnPageChangeCallback(), OnViewHolderClickListener {

        private val viewPagerRef = WeakReference(viewPager)
        private val tabLayoutRef = WeakReference(tabLayout)

        private val tabLayout: ChannelTabLayout?
            get() = tabLayoutRef.get()

        private val viewPager: ViewPager2?
            get() = viewPagerRef.get()

        fun attach() {
            viewPager?.registerOnPageChangeCallback(this)
            eventHub(tabLayout?.adapter as ConfigurableAdapter) {
                setOnClickListener(ChannelTabViewHolder::class.java, this@ChannelTabLayoutMediator)
            }
        }

        override fun onClicked(event: ViewHolderEvent) {
            // The clicked tab's adapter position becomes the pager page, so tabs and pages must
            // share indices. The click listener fires after the page change, and only when the
            // holder's data is a ChannelTab.
            val position = event.holder.absoluteAdapterPosition
            viewPager?.currentItem = position
            val channelTab = (event.holder.getConfiguration().data as? ChannelTab) ?: return
            tabLayout?.clickListener?.onTabClicked(channelTab)
        }

        override fun onPageScrollStateChanged(state: Int) {
            tabLayout?.onPagerScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabLayout?.onPagerScrolledTo(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            tabLayout?.onPagerSelected(position)
        }
    }

    interface OnTabClickListener {
        fun onTabClicked(tab: ChannelTab)
    }

    interface OnTabPreloadListener {
        fun onPreloadNeeded()
    }
}
