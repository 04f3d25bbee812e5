/*
 * Supplies the landing page adapter with the popular items row. Each ViewHolder sets up a
 * horizontal RecyclerView with an AucPrismPopularItemsAdapter, and each bind gives that adapter
 * the module's list. The adapter and the holder's scroll listener report to the same
 * PrismPopularItemsEventListener; the refresh and attach callbacks do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.AucPrismPopularItemsAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePrismPopularItemsBinding
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismPopularItemsUIModule
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration

/**
 * Row of the popular items ranking: a horizontal list of [PrismPopularItem]. Clicks and the
 * furthest item scrolled into view are reported to the [PrismPopularItemsEventListener].
 */
class LandingPagePrismPopularItemsDelegate(
    private val eventListener: PrismPopularItemsEventListener
) : LandingPageAdapterDelegate<PrismPopularItemsUIModule> {

    /**
     * The adapter is given this listener, so clicks come from there; the holder calls only the
     * scroll method.
     */
    interface PrismPopularItemsEventListener {
        fun onPrismPopularItemClicked(popularItem: PrismPopularItem?, position: Int)

        /**
         * Called on every scroll callback, so the same last item can be reported many times in a
         * row.
         */
        fun onPrismPopularItemScroll(targetName: String?, pos: Int)
    }

    class ViewHolder private constructor(
        private val binding: AucLandingPagePrismPopularItemsBinding,
        private val eventListener: PrismPopularItemsEventListener
    ) : LandingPageViewHolder(binding.root) {

        private val adapter = AucPrismPopularItemsAdapter(eventListener)

        init {
            binding.landingPagePrismPopularItemRecyclerView.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(context))
                adapter = this@ViewHolder.adapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only the last fully visible item is looked at; items before it are not
                        // reported.
                        val position = (recyclerView.layoutManager as? LinearLayoutManager)
                            ?.findLastCompletelyVisibleItemPosition() ?: return
                        // -1 means no item is fully visible, which is not reported.
                        val item = this@ViewHolder.adapter.prismPopularItems?.getOrNull(position) ?: return
                        // position serves both as the index into the list and as the reported pos.
                        eventListener.onPrismPopularItemScroll(item.title, position)
                    }
                })
            }
        }

        /**
         * Inflates the row without attaching it to parent, as the RecyclerView attaches it itself.
         */
        constructor(parent: ViewGroup, eventListener: PrismPopularItemsEventListener) : this(
            AucLandingPagePrismPopularItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener
        )

        /**
         * != calls equals, so a different list with equal contents is also not handed over.
         */
        fun bind(item: PrismPopularItemsUIModule) {
            // Only a new list is handed over, so rebinding the same module keeps the scroll offset.
            if (adapter.prismPopularItems != item.dataModel) {
                adapter.prismPopularItems = item.dataModel
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder = ViewHolder(parent, eventListener)

    override fun onBindViewHolder(item: PrismPopularItemsUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.bind(item)
    }

    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
    }
}
