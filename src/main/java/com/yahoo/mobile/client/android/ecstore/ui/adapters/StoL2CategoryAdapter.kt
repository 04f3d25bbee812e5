/*
 * Shows a mixed list in a RecyclerView, where each item's runtime type picks its view type and
 * holder, and plain Int entries serve as their own view type. The two pager holders get one shared
 * forwarding scroll listener, which passes events on through a weak reference set from outside.
 * All L3 category pagers share one recycled view pool. Every holder's state goes to
 * configuration.saveState on detach and on recycle. Only the pager holders call
 * configuration.restoreState, just before binding, and they also receive curL1Category, so
 * setCurrentL1Category should run before those rows bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBrowsedSubCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDummySpaceViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1PopularStorePagerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL2CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL2FoldCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL3CategoryPagerViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.FoldCategories
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import java.lang.ref.WeakReference

class StoL2CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<Any> by DefaultDataSet() {

    companion object {
        private const val VIEW_TYPE_L1_POPULAR_STORES = 1
        private const val VIEW_TYPE_L2_FOLD_CATEGORIES = 2
        private const val VIEW_TYPE_L2_CATEGORY = 3
        private const val VIEW_TYPE_L3_CATEGORIES = 4
        private const val VIEW_TYPE_BROWSED_CATEGORIES = 5
        private const val VIEW_TYPE_SPACE = 6
    }

    /**
     * Passed to the pager holders at bind time only, so a change affects only rows bound
     * afterwards; it stays null until setCurrentL1Category is called.
     */
    private var curL1Category: Category? = null

    /**
     * Weak, so the adapter does not keep the listener alive; if it was never set or has been
     * cleared, scroll events are dropped.
     */
    private var viewPagerScrollingListenerRef: WeakReference<OnViewPagerScrollingListener>? = null

    /**
     * The cap of 18 applies only to the L3 adapter's single view type key.
     */
    private val l3CategoriesSharedViewPool = RecyclerView.RecycledViewPool().apply {
        // Shared by the inner category lists of every L3 category page.
        setMaxRecycledViews(StoL3CategoryAdapter.VIEW_TYPE_L3_CATEGORY, 18)
    }

    /**
     * Holders keep this forwarder, not the weak reference, so a later
     * setOnViewPagerScrollingListener also redirects events from holders that already exist.
     */
    private val viewPagerScrollingListener = object : OnViewPagerScrollingListener {
        override fun onViewPagerScrolling(hasScrolled: Boolean) {
            viewPagerScrollingListenerRef?.get()?.onViewPagerScrolling(hasScrolled)
        }
    }

    // Retrieve adapter position by category ID
    fun findItemPositionByCategoryId(categoryId: String): Int {
        // Linear scan that only matches Category items and returns the first hit; e.g.
        // [PopularStores, Category "a", Category "b"] searched for "b" gives 2, and no match gives
        // -1.
        var index = 0
        for (item in this) {
            if (item is Category && item.categoryId == categoryId) {
                return index
            }
            index++
        }

        return -1
    }

    fun setCurrentL1Category(curL1Category: Category?) {
        this.curL1Category = curL1Category
    }

    fun addDummySpace() {
        // Appends the Int constant itself, which getItemViewType passes through as the view type;
        // each call adds another spacer row.
        this.add(VIEW_TYPE_SPACE)
    }

    fun setOnViewPagerScrollingListener(listenerRef: WeakReference<OnViewPagerScrollingListener>) {
        this.viewPagerScrollingListenerRef = listenerRef
    }

    override fun getItemViewType(position: Int): Int {
        val item = get(position)

        // The order is fixed by type checks. An Int is returned unchanged, so an Int other than
        // the six constants only fails later in onCreateViewHolder.
        return when {
            item is Category -> VIEW_TYPE_L2_CATEGORY
            item is SubCategories -> VIEW_TYPE_L3_CATEGORIES
            item is PopularStores -> VIEW_TYPE_L1_POPULAR_STORES
            item is BrowsedSubCategories -> VIEW_TYPE_BROWSED_CATEGORIES
            item is FoldCategories -> VIEW_TYPE_L2_FOLD_CATEGORIES
            item is Int -> item
            else -> throw IllegalStateException("Unsupported view type at position ${position}")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            // The state persistence is done through Adapter's onViewDetached/RecycledXX(), not ViewHolder's detach lifecycle.
            VIEW_TYPE_L2_CATEGORY -> StoL2CategoryViewHolder(parent)
            VIEW_TYPE_L3_CATEGORIES -> StoL3CategoryPagerViewHolder(parent, l3CategoriesSharedViewPool)
                .setOnViewPagerScrollingListener(viewPagerScrollingListener)
            VIEW_TYPE_L1_POPULAR_STORES -> StoL1PopularStorePagerViewHolder(parent)
                .setOnViewPagerScrollingListener(viewPagerScrollingListener)
            VIEW_TYPE_BROWSED_CATEGORIES -> StoBrowsedSubCategoriesViewHolder(parent)
            VIEW_TYPE_L2_FOLD_CATEGORIES -> StoL2FoldCategoriesViewHolder(parent)
            VIEW_TYPE_SPACE -> StoDummySpaceViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type ${viewType}")
        }
        // Runs for every holder type before it is returned.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        // Generic data is set before the type-specific bind; the spacer holder matches no branch
        // below, so it gets only this.
        holder.setData(position, item)

        when {
            // These casts hold because getItemViewType maps each item type to exactly one holder
            // type.
            holder is StoL2CategoryViewHolder -> holder.bindTo(item as Category)
            holder is StoL3CategoryPagerViewHolder -> {
                // Restoration runs only for the two pager types and always before bindTo.
                configuration.restoreState(holder)
                holder.bindTo(curL1Category, item as SubCategories)
            }
            holder is StoL1PopularStorePagerViewHolder -> {
                configuration.restoreState(holder)
                holder.bindTo(curL1Category, item as PopularStores)
            }
            holder is StoBrowsedSubCategoriesViewHolder -> holder.bindTo(item as BrowsedSubCategories)
            holder is StoL2FoldCategoriesViewHolder -> holder.bindTo(item as FoldCategories)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // A holder that is detached and then recycled goes through both callbacks, so saveState
        // may run twice for it.
        configuration.saveState(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun getItemCount(): Int {
        // Counts every entry in the delegated list, including spacer Ints.
        return size
    }
}
