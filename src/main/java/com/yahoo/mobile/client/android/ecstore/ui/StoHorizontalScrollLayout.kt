/*
 * Shows a row of category items inside a horizontal scroll view, with left and right arrows that
 * scroll by a fixed step and are enabled only while there is room to scroll that way.
 * Layout-change listeners record the viewport width and the content's left and right bounds. The
 * scroll listener compares the live scroll position against these bounds to toggle the arrows and
 * remembers the last position. updateItems rebuilds the items and marks one as selected. A click
 * moves the selection, scrolls a clipped item into view and reports the item's tag and index to
 * the registered listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoHorizontalScrollLayoutBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPromotionCategoryBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback

/**
 * The layout container for displaying horizontal scroll view, include arrow hint.
 */
class StoHorizontalScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true adds the scroll view and arrows as children of this
     * FrameLayout.
     */
    private val binding: StoHorizontalScrollLayoutBinding =
        StoHorizontalScrollLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var horizontalScrollLayoutListener: HorizontalScrollLayoutListener? = null

    /**
     * These stay null until the first layout pass or scroll sets them, and the arrow logic waits
     * until they are known.
     */
    private var lastScrollX: Int? = null
    private var minScrollX: Int? = null
    private var maxScrollX: Int? = null
    private var horizontalScrollViewWidth: Int? = null
    private var selectedView: View? = null

    /**
     * Use this callback to retain the scroll X position of the StoHorizontalScrollView
     */
    val stateCallback = object : ViewHolderStateCallback {
        override fun onSaveStates(states: Bundle) {
            // Saves 0 when no scroll has been seen yet, so a restore then scrolls back to the
            // start.
            states.putInt(STATE_LAST_SCROLL_X, lastScrollX ?: 0)
        }

        override fun onRestoreStates(states: Bundle) {
            binding.horizontalScrollview.scrollTo(states.getInt(STATE_LAST_SCROLL_X), 0)
        }
    }

    private val onCategoryClicked: View.OnClickListener = View.OnClickListener { view ->
        if (selectedView == view) {
            // Clicking the item that is already selected changes nothing and does not reach the
            // listener.
            return@OnClickListener
        }
        selectedView?.isSelected = false
        view.isSelected = true
        selectedView = view
        with(binding.horizontalScrollview) {
            horizontalScrollViewWidth?.let { hsvWidth ->
                // scroll so that a clicked item cut off at the right edge becomes fully visible
                val targetScrollByX = view.left - hsvWidth + view.width - scrollX
                if (targetScrollByX > 0) {
                    scrollBy(targetScrollByX, 0)
                }
            }
        }
        // The tag is the StoProductListCategory set in updateItems, and the position is the item's
        // index among the row's children.
        view.tag?.let { tag ->
            horizontalScrollLayoutListener?.onHorizontalScrollLayoutItemClick(
                view,
                tag,
                binding.horizontalLinearLayout.indexOfChild(view)
            )
        }
    }

    private val onScrollListener = object : StoHorizontalScrollView.OnScrollListener {
        override fun onHorizontalScrollViewScrollChanged(
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        ) {
            // Nothing happens until both layout listeners have run and all three bounds are known.
            minScrollX?.let { minScrollX -> maxScrollX?.let { maxScrollX ->
                val hsvWidth = horizontalScrollViewWidth ?: return
                val nowScrollX = binding.horizontalScrollview.scrollX // can't use value l, if the scroll by (100, 0), the l value wrong
                lastScrollX = nowScrollX
                binding.arrowLeft.isEnabled = nowScrollX > minScrollX
                // For example, with content right at 800 and a viewport of 300, the right arrow
                // stays enabled while scrollX is below 500.
                binding.arrowRight.isEnabled = nowScrollX < maxScrollX - hsvWidth
            } }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // setup onScrollChangedListener, disabled and enable the arrow
        binding.horizontalScrollview.setOnScrollListener(onScrollListener)
        binding.horizontalScrollview.addOnLayoutChangeListener { _, l, _, r, _, _, _, _, _ ->
            horizontalScrollViewWidth = r - l
        }
        // The row's left and right within the scroll view give the scroll bounds. The right arrow
        // is enabled only when the content is wider than the viewport, and only if the viewport
        // width was already recorded.
        binding.horizontalLinearLayout.addOnLayoutChangeListener { _, l, _, r, _, _, _, _, _ ->
            minScrollX = l
            maxScrollX = r
            horizontalScrollViewWidth?.let {
                binding.arrowRight.isEnabled = r > it
            }
        }

        // set arrow initial state

        binding.arrowLeft.isEnabled = false

        // setup click listener for right/left arrow
        binding.arrowLeft.setOnClickListener {
            // Each arrow click moves SCROLL_OFFSET pixels, and the scroll listener then updates
            // both arrows.
            binding.horizontalScrollview.scrollBy(-SCROLL_OFFSET, 0)
        }
        binding.arrowRight.setOnClickListener {
            binding.horizontalScrollview.scrollBy(SCROLL_OFFSET, 0)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
        // Deferred with post, it reuses the in-memory lastScrollX and scrolls only when that value
        // and the viewport width are both known and the position does not exceed the width.
        post {
            lastScrollX?.let { lastScrollX -> horizontalScrollViewWidth?.takeIf { lastScrollX <= it }?.let {
                binding.horizontalScrollview.scrollTo(lastScrollX, 0)
            } }
        }
    }

    fun updateItems(categories: List<StoProductListCategory>?, selectedCategoryPosition: Int) {
        if (categories.isNullOrEmpty()) {
            // A null or empty list leaves the current items and selection as they are.
            return
        }
        binding.horizontalLinearLayout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        categories.forEach { category ->
            val itemView = StoItemPromotionCategoryBinding.inflate(inflater, binding.horizontalLinearLayout, false).root
            itemView.text = category.categoryNameForProductList
            itemView.getThrottle().setOnClickListener(onCategoryClicked)
            itemView.tag = category
            binding.horizontalLinearLayout.addView(itemView)
        }
        // A position outside the new children selects no new item.
        if (binding.horizontalLinearLayout.childCount > selectedCategoryPosition && selectedCategoryPosition >= 0) {
            selectedView = binding.horizontalLinearLayout.getChildAt(selectedCategoryPosition)
            selectedView?.isSelected = true
        }
    }

    fun setOnItemClickListener(listener: HorizontalScrollLayoutListener?) {
        horizontalScrollLayoutListener = listener
    }

    interface HorizontalScrollLayoutListener {
        fun onHorizontalScrollLayoutItemClick(view: View?, item: Any?, position: Int)
    }

    companion object {
        private const val STATE_LAST_SCROLL_X = "last_scroll_x"
        private const val SCROLL_OFFSET = 100
    }
}
