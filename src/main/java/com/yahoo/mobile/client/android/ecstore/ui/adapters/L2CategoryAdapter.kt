/*
 * Shows a mixed sequence of category-page rows in a RecyclerView, with the adapter itself acting
 * as the list of Any items. Each item's runtime class picks a view type, and that type picks both
 * the holder to create and the typed bindTo that receives the item. A bare Int item is taken as
 * its own view type, and this is how spacer rows are stored. Scroll and click events from the
 * pager holders go through fixed delegate objects that forward to weakly held listeners, so
 * listeners can be set or replaced after holders exist. The current L1 category is read at bind
 * time, so rows bound before it is set receive null.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BrowsedSubCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DummySpaceViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L1PopularStorePagerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L2CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L2FoldCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L3CategoryPagerViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.FoldCategories
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import java.lang.ref.WeakReference

class L2CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<Any> by DefaultDataSet() {

    /**
     * Passed to the L3 and popular-store pager holders on every bind; a change reaches only rows
     * bound afterwards.
     */
    private var curL1Category: Category? = null
    /**
     * When this reference is null or its target has been collected, the delegates drop events
     * silently.
     */
    private var viewPagerScrollingListenerRef: WeakReference<OnViewPagerScrollingListener>? = null
    private var clickL3CategoryListenerRef: WeakReference<OnViewHolderClickListener>? = null
    private var clickL1PopularStoreListenerRef: WeakReference<OnViewHolderClickListener>? = null

    /**
     * Shared with every L3 pager holder created below, so they can reuse each other's recycled
     * views; it keeps up to 18 views of view type 1.
     */
    private val l3CategoriesSharedViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(1, 18)
    }

    /**
     * Linear scan that matches only Category items and returns the first match. It returns -1 for
     * an empty list or when the id belongs to no Category.
     */
    fun findItemPositionByCategoryId(categoryId: String): Int {
        forEachIndexed { index, item ->
            if ((item is Category) && item.categoryId == categoryId) {
                return index
            }
        }
        return -1
    }

    fun setCurrentL1Category(l1Category: Category?) {
        this.curL1Category = l1Category
    }

    fun setOnViewPagerScrollingListener(listenerRef: WeakReference<OnViewPagerScrollingListener>) {
        viewPagerScrollingListenerRef = listenerRef
    }

    fun setOnClickL3CategoryListener(listenerRef: WeakReference<OnViewHolderClickListener>) {
        clickL3CategoryListenerRef = listenerRef
    }

    /**
     * Appends an item shown as an empty spacer view.
     */
    fun addDummySpace() {
        // Stores the Int constant 6 itself as the item; getItemViewType returns it unchanged,
        // which leads to a DummySpaceViewHolder.
        add(VIEW_TYPE_SPACE)
    }

    fun setOnClickL1PopularStoreListener(listenerRef: WeakReference<OnViewHolderClickListener>) {
        clickL1PopularStoreListenerRef = listenerRef
    }

    override fun getItemCount(): Int {
        return size
    }

    /**
     * For example, a SubCategories item maps to 4, a PopularStores item maps to 1, and an Int item
     * such as 6 is returned as it is. An Int outside the table passes here but throws in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val data = get(position)
        return when (data) {
            is Category -> VIEW_TYPE_L2_CATEGORY
            is SubCategories -> VIEW_TYPE_L3_CATEGORIES
            is PopularStores -> VIEW_TYPE_L1_POPULAR_STORES
            is BrowsedSubCategories -> VIEW_TYPE_BROWSED_CATEGORIES
            is FoldCategories -> VIEW_TYPE_L2_FOLD_CATEGORIES
            is Int -> data
            else -> throw IllegalStateException("Unsupported view type at position $position")

        }
    }

    /**
     * The casts rely on getItemViewType and onCreateViewHolder pairing each item class with
     * exactly one holder class. Spacer holders match no branch and get only setData.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        holder.setData(position, data)

        if (holder is L2CategoryViewHolder) {
            holder.bindTo(data as Category)
        } else if (holder is L3CategoryPagerViewHolder) {
            holder.bindTo(curL1Category, data as SubCategories)
        } else if (holder is L1PopularStorePagerViewHolder) {
            holder.bindTo(curL1Category, data as PopularStores)
        } else if (holder is BrowsedSubCategoriesViewHolder) {
            holder.bindTo(data as BrowsedSubCategories)
        } else if (holder is L2FoldCategoriesViewHolder) {
            holder.bindTo(data as FoldCategories)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Pager holders receive the adapter's delegate objects rather than the caller's listeners,
        // so swapping a listener later needs no rebinding.
        val holder = when (viewType) {
            VIEW_TYPE_L2_CATEGORY -> L2CategoryViewHolder(parent)
            VIEW_TYPE_L3_CATEGORIES -> L3CategoryPagerViewHolder(parent, l3CategoriesSharedViewPool)
                .setOnViewPagerScrollingListener(viewPagerScrollingListener)
                .setOnClickListener(delegateL3CategoryClicked)

            VIEW_TYPE_L1_POPULAR_STORES -> L1PopularStorePagerViewHolder(parent)
                .setOnViewPagerScrollingListener(viewPagerScrollingListener)
                .setOnClickListener(delegateL1PopularStoreClicked)

            VIEW_TYPE_BROWSED_CATEGORIES -> BrowsedSubCategoriesViewHolder(parent)
            VIEW_TYPE_L2_FOLD_CATEGORIES -> L2FoldCategoriesViewHolder(parent)
            VIEW_TYPE_SPACE -> DummySpaceViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type $viewType")
        }

        // Applied to every new holder, spacers included, after its listeners are attached.
        configuration.applyTo(holder)
        return holder
    }

    /**
     * Property initializers run during construction, and RecyclerView calls onCreateViewHolder
     * only after the adapter exists, so this property is already set when it is used above.
     */
    private val viewPagerScrollingListener = object : OnViewPagerScrollingListener {
        override fun onViewPagerScrolling(isScrolling: Boolean) {
            viewPagerScrollingListenerRef?.get()?.onViewPagerScrolling(isScrolling)
        }
    }

    /**
     * The OnClickListener set to all [L3CategoryPagerViewHolder]s.
     */
    private val delegateL3CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            clickL3CategoryListenerRef?.get()?.onClicked(event)
        }
    }

    private val delegateL1PopularStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            clickL1PopularStoreListenerRef?.get()?.onClicked(event)
        }
    }

    companion object {
        /**
         * These values must stay distinct, because spacer rows store the value itself as their
         * list item.
         */
        private const val VIEW_TYPE_L1_POPULAR_STORES = 1
        private const val VIEW_TYPE_L2_FOLD_CATEGORIES = 2
        private const val VIEW_TYPE_L2_CATEGORY = 3
        private const val VIEW_TYPE_L3_CATEGORIES = 4
        private const val VIEW_TYPE_BROWSED_CATEGORIES = 5
        private const val VIEW_TYPE_SPACE = 6
    }
}
