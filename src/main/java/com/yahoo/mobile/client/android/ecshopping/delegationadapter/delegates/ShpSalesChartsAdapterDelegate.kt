package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemSalesChartsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.addVerticalSpacing
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * Shows a group of sales charts inside a single list row. The view holder sets up a vertical
 * nested RecyclerView with item spacing and a delegation adapter for large and small chart items.
 * The large and small delegates both bind into ShpSalesChartViewHolder. Binding the row forwards
 * the model's item list to that inner adapter.
 */
class ShpSalesChartsAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) = SalesChartsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder = holder as SalesChartsViewHolder,
            item = item as ShpSalesChartItemsUiModel
        )
    }

    fun onBindViewHolder(holder: SalesChartsViewHolder, item: ShpSalesChartItemsUiModel) {
        holder.bind(item)
    }

    /**
     * Not inner, because its delegates need no state from the enclosing delegate.
     */
    class SalesChartsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_sales_charts, parent, false)
        ) {
        private val binding = ShpListitemSalesChartsBinding.bind(itemView)
        /**
         * The single-argument constructor gives a vertical orientation, so the charts stack top to
         * bottom.
         */
        private val linearLayoutManager = LinearLayoutManager(itemView.context)

        private val delegationAdapter = ShpDelegationAdapter().apply {
            // The inner adapter chooses the large or small delegate by these layout ids, which
            // must match the layouts that each delegate inflates.
            addAdapterDelegate(R.layout.shp_listitem_sales_chart_large, ShpSalesChartLargeAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_sales_chart_small, ShpSalesChartSmallAdapterDelegate())
        }

        init {
            binding.recyclerView.apply {
                // Added only once in init, so rebinding a recycled holder does not add the spacing
                // again.
                addVerticalSpacing(
                    spacing = pixelOffset(R.dimen.shp_hot_sales_charts_item_spacing)
                )

                setHasFixedSize(true)
                layoutManager = linearLayoutManager
                adapter = delegationAdapter
            }

            // Declares the chart list as nested with the listing library's config.
            config {
                setNestedRecyclerViews(
                    listOf(binding.recyclerView)
                )
            }
        }

        fun bind(uiModels: ShpSalesChartItemsUiModel) {
            // An empty list returns before setData, so a recycled holder keeps showing the charts
            // from its previous binding.
            if (uiModels.items.isEmpty()) return

            delegationAdapter.setData(uiModels.items)
        }
    }
}
