/*
 * Turns a RecyclerView into a tab strip that follows a ViewPager2 and draws an indicator bar along
 * its bottom edge under the selected tab. Page-scroll callbacks from the pager call
 * setScrollPosition, which scrolls the list, stores selectedPosition and selectionOffset, and
 * raises a flag. The next requestLayout then recomputes the indicator bounds, onScrolled
 * recomputes them too, and draw paints whatever bounds are stored. Tab clicks pass through the
 * adapter's event hub to set the pager's current item and notify a TabLayoutEventListener. Call
 * setupWithViewPager after setting the adapter, because click wiring only happens when an adapter
 * is already present.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductCollectionTabAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoIconTabViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Styling values are kept in fields as well as on the adapter, so they can be set before or after
 * the adapter.
 */
class StoProductCollectionTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val onTabSelectedListener = OnTabSelectedListener()
    private val tabPagerChangedListener = TabPagerChangedListener()

    private var displayIndicator: Boolean = false

    private var selectedIndicatorHeight = 0

    private var borderThickness: Int = 0

    private var unselectedIconAlpha: Float = 0.toFloat()

    private var tabTextColor: Int = 0

    private var tabSelectedTextColor: Int = 0

    private var selectedPosition: Int = 0
    private var selectionOffset: Float = 0f
    /**
     * Set by setScrollPosition and cleared by requestLayout, so the indicator is measured once per
     * pager scroll step after the list has been asked to lay out again.
     */
    private var needUpdateIndicator: Boolean = false
    /**
     * A value of -1 on both sides means no indicator; draw skips it because right is not greater
     * than left.
     */
    private var indicatorLeft = -1
    private var indicatorRight = -1
    private val selectedIndicatorPaint: Paint = Paint()

    private var viewPager: ViewPager2? = null

    private var tabAdapter: StoProductCollectionTabAdapter? = null

    private var tabLayoutEventListener: TabLayoutEventListener? = null

    init {
        // Defaults when an attribute is absent: indicator shown, unselected icon alpha 0.6, black
        // text, blue selected text, and zero height, color and border.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoEndlessTabLayout, defStyleAttr, 0)
        setSelectedIndicatorHeight(typedArray.getDimensionPixelSize(R.styleable.StoEndlessTabLayout_indicatorHeight, 0))
        setSelectedIndicatorColor(typedArray.getColor(R.styleable.StoEndlessTabLayout_indicatorColor, 0))
        setDisplayIndicator(typedArray.getBoolean(R.styleable.StoEndlessTabLayout_indicatorEnabled, true))
        setBorderThickness(typedArray.getDimensionPixelOffset(R.styleable.StoEndlessTabLayout_borderThickness, 0))
        setUnselectedIconAlpha(typedArray.getFloat(R.styleable.StoEndlessTabLayout_unselectedIconAlpha, 0.6f))
        setTabTextColor(typedArray.getColor(R.styleable.StoEndlessTabLayout_tabTextColor, Color.BLACK))
        setTabSelectedTextColor(typedArray.getColor(R.styleable.StoEndlessTabLayout_tabSelectedTextColor, Color.BLUE))
        typedArray.recycle()
    }

    /**
     * Invalidates only on a real change, so repeated scroll callbacks with the same bounds do not
     * force redraws.
     */
    private fun setIndicatorPosition(left: Int, right: Int) {
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left
            indicatorRight = right
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Blends the selected tab's edges toward the next tab's edges by selectionOffset. For example,
     * a selected tab at 100..200, a next tab at 200..320 and offset 0.25 give 125..230. If the
     * selected tab has no visible holder, the bounds reset to -1 and the bar is hidden.
     */
    private fun updateIndicatorPosition() {
        var left = -1
        var right = -1
        val first: ViewHolder? = findViewHolderForAdapterPosition(selectedPosition)
        if (first != null) {
            left = first.itemView.left
            right = first.itemView.right
            if (selectionOffset > 0f) {
                val next: ViewHolder? = findViewHolderForAdapterPosition(selectedPosition + 1)
                if (next != null) {
                    left = (selectionOffset * next.itemView.left + (1f - selectionOffset) * left).toInt()
                    right = (selectionOffset * next.itemView.right + (1f - selectionOffset) * right).toInt()
                }
            }
        }
        setIndicatorPosition(left, right)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!displayIndicator || indicatorRight <= indicatorLeft) return
        // The bar fills the bottom selectedIndicatorHeight pixels of the view, between the stored
        // left and right.
        canvas.drawRect(indicatorLeft.toFloat(), (height - selectedIndicatorHeight).toFloat(), indicatorRight.toFloat(), height.toFloat(), selectedIndicatorPaint)
    }

    /**
     * Hooks indicator recomputation onto the layout request that follows a scroll from
     * setScrollPosition.
     */
    override fun requestLayout() {
        super.requestLayout()
        if (needUpdateIndicator) {
            updateIndicatorPosition()
            needUpdateIndicator = false
        }
    }

    /**
     * Rejects any adapter that is not a [StoProductCollectionTabAdapter]; the typed overload does the actual work.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter !is StoProductCollectionTabAdapter) {
            throw ClassCastException("adapter must extends EndlessTabLayoutAdapter")
        }
    }

    fun setBorderThickness(borderThickness: Int) {
        this.borderThickness = borderThickness
        tabAdapter?.borderThickness = borderThickness
    }

    fun setDisplayIndicator(displayIndicator: Boolean) {
        this.displayIndicator = displayIndicator
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * If the current or next tab holder is missing, it first jumps so that position is at the
     * start and looks the holders up again. Without both holders, nothing changes.
     */
    fun setScrollPosition(position: Int, positionOffset: Float) {
        val linearLayoutManager: LinearLayoutManager = layoutManager as? LinearLayoutManager ?: return

        var mBeginHolder = findViewHolderForAdapterPosition(position)
        var mEndHolder = findViewHolderForAdapterPosition(position.plus(1))

        if (mBeginHolder == null || mEndHolder == null) {
            linearLayoutManager.scrollToPositionWithOffset(position, 0)

            mBeginHolder = findViewHolderForAdapterPosition(position)
            mEndHolder = findViewHolderForAdapterPosition(position.plus(1))
        }
        if (mBeginHolder != null && mEndHolder != null) {
            // The left difference is negative, so the offset pulls the strip left as the swipe
            // advances. For example, lefts of 200 and 300 with offset 0.5 give -50. At position 0
            // the strip does not shift.
            val itemWidth: Float = if (position > 0) {
                mBeginHolder.itemView.left.minus(mEndHolder.itemView.left) * positionOffset
            } else {
                0f
            }
            linearLayoutManager.scrollToPositionWithOffset(
                maxOf(minOf((adapter?.itemCount ?: 0) - 2, position - 1), 0),
                itemWidth.toInt()
            )
            selectedPosition = position
            selectionOffset = positionOffset
            needUpdateIndicator = true
        }
    }

    fun setSelectedIndicatorColor(color: Int) {
        if (selectedIndicatorPaint.color != color) {
            selectedIndicatorPaint.color = color
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setSelectedIndicatorHeight(selectedIndicatorHeight: Int) {
        if (this.selectedIndicatorHeight != selectedIndicatorHeight) {
            this.selectedIndicatorHeight = selectedIndicatorHeight
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setTabSelectedTextColor(tabSelectedTextColor: Int) {
        this.tabSelectedTextColor = tabSelectedTextColor
        tabAdapter?.tabSelectedTextColor = tabSelectedTextColor
    }

    fun setTabTextColor(tabTextColor: Int) {
        this.tabTextColor = tabTextColor
        tabAdapter?.tabTextColor = tabTextColor
    }

    fun setUnselectedIconAlpha(unselectedIconAlpha: Float) {
        this.unselectedIconAlpha = unselectedIconAlpha
        tabAdapter?.unselectedIconAlpha = unselectedIconAlpha
    }

    /**
     * A non-null pager links both listeners to this view and registers for page callbacks. Null
     * unlinks them and unregisters from the previously stored pager, which is why this.viewPager
     * is only replaced at the end.
     */
    fun setupWithViewPager(viewPager: ViewPager2?) {
        if (viewPager != null) {
            onTabSelectedListener.setTabLayout(this)
            onTabSelectedListener.setViewPager(viewPager)

            tabPagerChangedListener.setTabLayout(this)
            viewPager.registerOnPageChangeCallback(tabPagerChangedListener)
        } else {
            onTabSelectedListener.setTabLayout(null)
            onTabSelectedListener.setViewPager(null)

            tabPagerChangedListener.setTabLayout(null)
            this.viewPager?.unregisterOnPageChangeCallback(tabPagerChangedListener)
        }

        val mAdapter = adapter
        // Tab clicks are routed only if an adapter is already set; a later setAdapter does not add
        // this click hookup.
        if (mAdapter is StoProductCollectionTabAdapter) {
            onTabSelectedListener.setViewPager(viewPager)
            mAdapter.eventHub {
                setOnClickListener(StoIconTabViewHolder::class.java, onTabSelectedListener)
            }
        }

        this.viewPager = viewPager
    }

    /**
     * Pushes all stored styling into the new adapter, so attribute values read in init reach
     * adapters set later.
     */
    fun setAdapter(adapter: StoProductCollectionTabAdapter?) {
        super.setAdapter(adapter)
        this.tabAdapter = adapter
        this.tabAdapter?.let {
            it.borderThickness = borderThickness
            it.unselectedIconAlpha = unselectedIconAlpha
            it.tabTextColor = tabTextColor
            it.tabSelectedTextColor = tabSelectedTextColor
        }
    }

    private fun notifyTabClicked(position: Int) {
        tabLayoutEventListener?.onTabClicked(position)
    }

    /**
     * Keeps the indicator attached to its tab while the user scrolls the strip by hand.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        updateIndicatorPosition()
    }

    fun setTabLayoutEventListener(listener: TabLayoutEventListener?) {
        tabLayoutEventListener = listener
    }

    class DefaultTabItemDecoration : ItemDecoration() {

        private val tabPadding = getDpInt(4)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Adds 4dp of space after each tab's right edge.
            outRect.right = tabPadding
        }
    }

    private class OnTabSelectedListener : OnViewHolderClickListener {

        private var viewPager: ViewPager2? = null
        private var tabLayout: StoProductCollectionTabLayout? = null

        override fun onClicked(event: ViewHolderEvent) {
            // Both the pager and the listener receive the clicked holder's position within its
            // bound adapter.
            viewPager?.currentItem = event.holder.bindingAdapterPosition
            tabLayout?.notifyTabClicked(event.holder.bindingAdapterPosition)
        }

        fun setViewPager(viewPager: ViewPager2?) {
            this.viewPager = viewPager
        }

        fun setTabLayout(tabLayout: StoProductCollectionTabLayout?) {
            this.tabLayout = tabLayout
        }
    }

    private class TabPagerChangedListener : ViewPager2.OnPageChangeCallback() {

        private var tabLayout: StoProductCollectionTabLayout? = null
        /**
         * Holds the last scroll state from the pager; 0 is ViewPager2's idle state.
         */
        private var state = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Offsets are ignored while the state is idle, including before any state change has
            // arrived, so the strip only follows the pager during drags and settling.
            if (tabLayout != null && state != 0) {
                tabLayout!!.setScrollPosition(position, positionOffset)
            }
        }

        override fun onPageSelected(position: Int) {
            // Marks the selected tab in the adapter whenever the pager settles on a new page.
            tabLayout?.tabAdapter?.setSelectedTabPosition(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            this.state = state
        }

        fun setTabLayout(tabLayout: StoProductCollectionTabLayout?) {
            this.tabLayout = tabLayout
        }
    }

    interface TabLayoutEventListener {
        fun onTabClicked(position: Int)
    }
}
