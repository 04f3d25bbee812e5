/*
 * Shows popular stores as a series of pages, each page a grid bound to a
 * StoL1PopularStoreGridViewHolder. The inner adapter splits one PopularStores into several
 * page-sized PopularStores. updatePopularStores rebuilds the pages when the data changes and
 * scrolls back to the first page when the category id changes. A touch listener reports the start
 * and end of drags to an optional listener without consuming the events. stateCallback saves and
 * restores only the category id, so a restored id that matches the next category keeps the scroll
 * position.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoL1PopularStorePagerLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1PopularStoreGridViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class StoL1PopularStorePagerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Bundle key under which stateCallback stores curL1CategoryId.
         */
        private const val BUNDLE_KEY_CAT_ID = "catL1Id"
    }

    val clickableRecyclerView: RecyclerView
        get() = binding.l1PopularStorePager

    private val binding: StoL1PopularStorePagerLayoutBinding
    private val storeAdapter: L1PopularStorePagerAdapter
    /**
     * Last category shown; a different id on update scrolls back to page 0.
     */
    private var curL1CategoryId: String? = null
    private var curPopularStores: PopularStores? = null

    private var viewPagerScrollingListener: OnViewPagerScrollingListener? = null
    /**
     * Tracks an ongoing drag so the listener hears true once at the start and false once at the
     * end.
     */
    private var isScrolling = false

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            // Only the first MOVE of a gesture reports true; later MOVEs are ignored while
            // isScrolling is set.
            MotionEvent.ACTION_MOVE -> {
                if (!isScrolling) {
                    isScrolling = true
                    viewPagerScrollingListener?.onViewPagerScrolling(true)
                }
            }
            // CANCEL is handled with UP, so a gesture taken over by a parent view still reports
            // false.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isScrolling) {
                    isScrolling = false
                    viewPagerScrollingListener?.onViewPagerScrolling(false)
                }
            }
        }
        // Returning false leaves the touch to the RecyclerView, so it still scrolls.
        return@OnTouchListener false
    }

    init {
        val inflater = LayoutInflater.from(context)
        binding = StoL1PopularStorePagerLayoutBinding.inflate(inflater, this, true)

        // parse styles
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.StoL1PopularStorePagerLayout,
            0,
            0
        )
        // Number of stores per page, 6 if unset; the adapter uses it to split the data into pages.
        val itemsPerPage = ta.getInteger(
            R.styleable.StoL1PopularStorePagerLayout_l1_popular_store_page_columns,
            6
        )
        ta.recycle()

        storeAdapter = L1PopularStorePagerAdapter(itemsPerPage)
        with(binding.l1PopularStorePager) {
            // With clipToPadding off and 12dp side padding, items can draw into the side padding
            // rather than being cut at it.
            clipToPadding = false

            val itemMargin = 12.dpInt
            setPadding(itemMargin, paddingTop, itemMargin, paddingBottom)
            isSelectionIndicatorEnabled = true
            indicatorSelectColor = color(R.color.sto_blue)
            indicatorUnSelectColor = color(R.color.sto_icon_grey)
            indicatorYOffset = 8.dpInt
            setOnTouchListener(onTouchListener)

            adapter = storeAdapter
        }
    }

    fun updatePopularStores(category: Category?, stores: PopularStores?) {
        // Compared with equals; only changed data rebuilds the pages and notifies the whole
        // adapter.
        if (curPopularStores != stores) {
            curPopularStores = stores
            storeAdapter.updatePopularStores(stores)
            storeAdapter.notifyDataSetChanged()
        }

        val catL1Id: String? = category?.categoryId
        // When onRestoreStates has restored the same id, this check fails and the current scroll
        // position stays.
        if (curL1CategoryId != catL1Id) {
            curL1CategoryId = catL1Id
            binding.l1PopularStorePager.scrollToPosition(0)
        }
    }

    fun setOnViewPagerScrollingListener(
        viewPagerScrollingListener: OnViewPagerScrollingListener?
    ) {
        this.viewPagerScrollingListener = viewPagerScrollingListener
    }

    /**
     * Only the category id goes into the Bundle; the stores themselves are not saved.
     */
    val stateCallback = object : ViewHolderStateCallback {
        override fun onSaveStates(states: Bundle) {
            states.putString(BUNDLE_KEY_CAT_ID, curL1CategoryId)
        }

        override fun onRestoreStates(states: Bundle) {
            curL1CategoryId = states.getString(BUNDLE_KEY_CAT_ID)
        }
    }

    private class L1PopularStorePagerAdapter(
        private val itemsPerPage: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<PopularStores> by DefaultDataSet() {

        /**
         * Each item in the list is one page.
         */
        override fun getItemCount(): Int = size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position with no page binds nothing.
            val popularStores = getOrNull(position) ?: return
            holder.setData(position, popularStores)

            if (holder is StoL1PopularStoreGridViewHolder) {
                holder.bindTo(popularStores)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder = StoL1PopularStoreGridViewHolder(parent)
            // Each new holder gets the shared adapter configuration before it is returned.
            configuration.applyTo(holder)
            return holder
        }

        fun updatePopularStores(stores: PopularStores?) {
            val popularStores = stores?.stores.orEmpty()
            if (popularStores.isEmpty()) return
            clear()

            // Rounds up: 14 stores with 6 per page gives 14 / 6 = 2 plus 1 for the remainder of 2,
            // so 3 pages.
            val pages = popularStores.size / itemsPerPage + (if (popularStores.size % itemsPerPage != 0) 1 else 0)
            repeat(pages) { i ->
                val pageStores = popularStores.subList(
                    itemsPerPage * i, (itemsPerPage * (i + 1)).coerceAtMost(popularStores.size)
                ).toMutableList()

                // pad the last page with empty stores so every page is full
                val emptyItems = itemsPerPage - pageStores.size
                // In the 14-store example the third page holds stores 12 to 13, so 6 - 2 = 4 empty
                // PopularStore entries are added; full pages add none.
                repeat(emptyItems) {
                    pageStores.add(L1SubCategories.PopularStore())
                }

                // Each page keeps the source category name and holds its own mutable copy of the
                // slice, so padding never changes the input list.
                add(
                    PopularStores(
                        categoryName = stores?.categoryName,
                        stores = pageStores
                    )
                )
            }
        }
    }
}
