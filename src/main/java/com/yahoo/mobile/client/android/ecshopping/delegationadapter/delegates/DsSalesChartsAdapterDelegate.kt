/*
 * Shows the sales charts module as a title bar over a horizontal list of at most eight chart
 * items. The view holder inflates its layout, sets up an inner DelegationAdapter with the item
 * delegate, and attaches a scroll listener, all once at construction. Theme colours and the header
 * background are also applied only then, so a theme change reaches already-created holders only
 * when they are recreated. Each bind sets the title and a capped slice of the items.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsSalesChartsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemVisibleChangeListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Delegate for the sales charts module.
 */
class DsSalesChartsAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    companion object {
        /**
         * Upper limit on the chart items handed to the inner adapter.
         */
        private const val SALES_CHARTS_MAX_NUMBER = 8
    }

    override fun onCreateViewHolder(parent: ViewGroup) = SalesChartsViewHolder(parent)
    /**
     * Casts assume only DsSalesChartsUiModel items are routed here; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as SalesChartsViewHolder, model as DsSalesChartsUiModel)
    }

    fun onBindViewHolder(holder: SalesChartsViewHolder, item: DsSalesChartsUiModel) {
        return holder.bind(item)
    }

    class SalesChartsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_sales_charts, parent, false)
        ) {
        private val binding: ShpListitemDealsSalesChartsBinding = ShpListitemDealsSalesChartsBinding.bind(itemView)
        private val adapter = DelegationAdapter()
        /**
         * Each holder has its own listener, and its flag never resets, so reaching the last item
         * is noted at most once per holder, even after rebinding to new data.
         */
        private val onSalesChartsVisibleChangeListener = object : OnItemVisibleChangeListener() {
            private var hasLastSalesChartsDisplayLogged = false
            override fun onLastVisibleItemChange(recyclerView: RecyclerView, lastVisibleItem: Int) {
                if (hasLastSalesChartsDisplayLogged) return

                // Assumes the inner list has an adapter, which init always sets before adding this
                // listener.
                val adapterCopy = recyclerView.adapter!!

                val itemCount = adapterCopy.itemCount
                // With 8 items, a last visible index of 7 sets the flag; an empty list (itemCount
                // 0) never sets it, since 0 - 1 would never match.
                if (itemCount != 0 && lastVisibleItem == itemCount - 1) {
                    hasLastSalesChartsDisplayLogged = true
                }
            }
        }

        init {
            adapter.addAdapterDelegate(R.layout.shp_listitem_deals_sales_charts_item, DsSalesChartsItemAdapterDelegate())
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                adapter = this@SalesChartsViewHolder.adapter
                addOnScrollListener(onSalesChartsVisibleChangeListener)
            }
            applyTheme()
            eventHub {
                setClickableViews(arrayOf(binding.watchAll))
            }

            config {
                setNestedRecyclerViews(listOf(binding.recyclerView))
            }
        }

        /**
         * Header text colour always follows FestivalUtils; the background image shows only for a
         * non-null, non-empty url and is otherwise GONE.
         */
        private fun applyTheme() {
            binding.title.setTextColor(FestivalUtils.getStickHeaderTextColor(itemView.context))

            val stickHeaderBgUrl: String? = FestivalUtils.getStickHeaderBgUrl()
            if (stickHeaderBgUrl?.isNotEmpty() == true) {
                binding.titleBackground.load(stickHeaderBgUrl)
                binding.titleBackground.visibility = View.VISIBLE
            } else {
                binding.titleBackground.visibility = View.GONE
            }
        }

        fun bind(dsSalesChartsUiModel: DsSalesChartsUiModel) {
            binding.title.setText(dsSalesChartsUiModel.titleStringRes)
            // Takes min(size, 8): 12 items give 8, 5 give 5, an empty list gives an empty slice,
            // so subList never goes out of range.
            val count = dsSalesChartsUiModel.salesChartsItemUiModels.size.coerceAtMost(SALES_CHARTS_MAX_NUMBER)
            adapter.setData(dsSalesChartsUiModel.salesChartsItemUiModels.subList(0, count))
        }
    }
}
