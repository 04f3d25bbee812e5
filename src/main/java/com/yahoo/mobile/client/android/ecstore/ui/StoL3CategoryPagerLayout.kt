/*
 * Pages categories horizontally, with each page a grid of fixed size. The adapter splits the
 * incoming SubCategories into pages of columns × 2 items and pads the last page with empty
 * Category objects. Each page's view holder then binds its chunk along with an optional shared
 * recycled view pool. A touch listener reports the start and end of a drag to an optional
 * listener. The pager returns to the first page whenever the L1 category id changes, and that id
 * is saved and restored through a ViewHolderStateCallback.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoL3CategoryPagerLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL3CategoryGridViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Default column count; a page holds twice this number of items, so 12 by default.
 */
private const val DEFAULT_COLUMNS = 6
/**
 * Bundle key under which the current L1 category id is saved and restored.
 */
private const val L1CATEGORY_ID = "catL1Id"

internal class StoL3CategoryPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoL3CategoryPagerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var viewPagerScrollingListener: OnViewPagerScrollingListener? = null
    /**
     * Lets the listener hear true once when a drag starts and false once when it ends, rather than
     * once per event.
     */
    private var isScrolling = false
    private var curL3Categories: SubCategories? = null
    private var curL1CategoryId: String? = null
    private val categoryAdapter: L3CategoryPagerAdapter

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = OnTouchListener { _, event ->
        when (event.action) {
            // Only the first move of a gesture reports that scrolling started; later moves are
            // ignored until the gesture ends.
            MotionEvent.ACTION_MOVE -> {
                if (isScrolling.not()) {
                    isScrolling = true
                    viewPagerScrollingListener?.onViewPagerScrolling(true)
                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // scroll itself.
                false
            }
            // Cancel is treated like up, so a gesture taken over by a parent still reports that
            // scrolling stopped.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (isScrolling) {
                    isScrolling = false
                    viewPagerScrollingListener?.onViewPagerScrolling(false)
                }
                false
            }
            else -> {
                false
            }
        }
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.StoL3CategoryPagerLayout, 0, 0).let {
            val columns = it.getInteger(R.styleable.StoL3CategoryPagerLayout_l3_category_page_columns, DEFAULT_COLUMNS)
            it.recycle()
            // Each page is two rows of the grid, so 6 columns give 12 items per page.
            categoryAdapter = L3CategoryPagerAdapter(columns * 2)
        }

        with(binding.l3CategoryPager) {
            // With padding not clipped, items can draw into the 12dp side padding instead of being
            // cut off at its edge.
            setClipToPadding(false)
            val leftPadding = 12.getDpInt()
            val rightPadding = 12.getDpInt()
            setPadding(leftPadding, paddingTop, rightPadding, paddingBottom)
            isSelectionIndicatorEnabled = true
            indicatorSelectColor = color(R.color.sto_blue)
            indicatorUnSelectColor = color(R.color.sto_icon_grey)
            indicatorYOffset = 8.getDpInt()
            setOnTouchListener(onTouchListener)
            setAdapter(categoryAdapter)
        }
    }

    fun updateL3Categories(l1Category: Category, l3Categories: SubCategories) {
        // Compared by equality, so an unchanged list does not rebuild the pages.
        if (curL3Categories != l3Categories) {
            curL3Categories = l3Categories
            categoryAdapter.updateL3Categories(l3Categories)
            categoryAdapter.notifyDataSetChanged()
        }
        // The position resets only when the L1 id changes, so refreshing the same L1's list keeps
        // the current page.
        if (curL1CategoryId != l1Category.categoryId) {
            curL1CategoryId = l1Category.categoryId

            binding.l3CategoryPager.scrollToPosition(0)
        }
    }

    fun getClickableRecyclerView(): RecyclerView = binding.l3CategoryPager

    private val stateCallback = object : ViewHolderStateCallback {
        override fun onRestoreStates(states: Bundle) {
            // Restoring the id here means the next update with a matching id will not scroll back
            // to the first page.
            curL1CategoryId = states.getString(L1CATEGORY_ID)
        }

        override fun onSaveStates(states: Bundle) {
            states.putString(L1CATEGORY_ID, curL1CategoryId)
        }
    }

    fun getStateCallback(): ViewHolderStateCallback = stateCallback

    fun setOnViewPagerScrollingListener(viewPagerScrollingListener: OnViewPagerScrollingListener?) {
        this.viewPagerScrollingListener = viewPagerScrollingListener
    }

    fun setSharedRecycledViewPool(pool: RecycledViewPool?) {
        categoryAdapter.setSharedRecycledViewPool(pool)
    }

    /**
     * Each adapter item is one page: a SubCategories holding exactly itemsPerPage categories,
     * stored in the DefaultDataSet list the adapter delegates to.
     */
    private class L3CategoryPagerAdapter(
        // need to know the total items of Grid Layout in a page
        private val itemsPerPage: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<SubCategories> by DefaultDataSet() {

        /**
         * Passed to each page's view holder on bind, so the page grids can share item views.
         */
        private var sharedRecycledViewPool: RecycledViewPool? = null

        override fun getItemCount(): Int {
            return this.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder = StoL3CategoryGridViewHolder(parent)
            // Applies the adapter's configuration to every new page holder.
            configuration.applyTo(viewHolder)
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions outside the list are skipped rather than throwing.
            getOrNull(position)?.also {
                holder.setData(position, it)
                (holder as? StoL3CategoryGridViewHolder)?.bindTo(it, sharedRecycledViewPool)
            }
        }

        /**
         * Takes effect only for pages bound after this call, because the pool is read in
         * onBindViewHolder.
         */
        fun setSharedRecycledViewPool(sharedRecycledViewPool: RecycledViewPool?) {
            this.sharedRecycledViewPool = sharedRecycledViewPool
        }

        fun updateL3Categories(l3Categories: SubCategories?) {
            val categories = l3Categories?.categories
            // Null or empty input returns before clear(), so the previous pages stay in place.
            if (categories.isNullOrEmpty()) {
                return
            }
            clear()
            // if the last page is not full, fill it out with empty objects
            val pages = categories.size / itemsPerPage + if (categories.size % itemsPerPage != 0) 1 else 0
            for (page in 0 until pages) {
                val start = itemsPerPage * page
                // end is capped at the list size, so the second page of 14 takes indices 12 until
                // 14.
                val end = categories.size.coerceAtMost(itemsPerPage * (page + 1))
                val pageCategories = categories.subList(start, end).toMutableList()
                // Pads up to itemsPerPage; for example, 2 real categories get 10 empty Category
                // objects, and full pages get none.
                for (i in 0 until itemsPerPage - pageCategories.size) {
                    pageCategories.add(Category())
                }
                add(SubCategories(categories = pageCategories))
            }
        }
    }
}
