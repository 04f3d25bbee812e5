/*
 * Renders a sales-charts section row as a vertical nested RecyclerView mixing large and small
 * chart cards. The view holder sets up spacing, a layout manager and a DelegationAdapter keyed by
 * the two card layouts once in init, and bind() only replaces the adapter's data. Each item in the
 * model's list is routed by the DelegationAdapter to the large or small delegate.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemSalesChartsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.addVerticalSpacing
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * The casts in onBindViewHolder throw ClassCastException for holders or models of other types.
 */
internal class SalesChartsAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UIModel<*>
    ) {
        onBindViewHolder(holder as SalesChartsViewHolder, item as SalesChartItemsUiModel)
    }

    fun onBindViewHolder(
        holder: SalesChartsViewHolder,
        item: SalesChartItemsUiModel
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SalesChartsViewHolder {
        return SalesChartsViewHolder(parent)
    }

    /**
     * Not inner, since nothing from the outer delegate is needed by the nested adapter.
     */
    class SalesChartsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_sales_charts,
            parent,
            false
        )
    ) {

        private val binding = ShpListitemSalesChartsBinding.bind(itemView)
        /**
         * Default LinearLayoutManager orientation is vertical and not reversed, so charts stack
         * top to bottom.
         */
        private val linearLayoutManager = LinearLayoutManager(itemView.context)

        /**
         * Registered layout ids act as view types that pick the large or small chart delegate for
         * each item.
         */
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_sales_chart_large, SalesChartLargeAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_sales_chart_small, SalesChartSmallAdapterDelegate())
        }

        init {
            // Added once in init, so the spacing decoration is not stacked on each rebind.
            binding.recyclerView.addVerticalSpacing(
                pixelOffset(R.dimen.shp_hot_sales_charts_item_spacing)
            )

            binding.recyclerView.let { recyclerView ->
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = delegationAdapter
            }

            // Configure nested recyclerview
            config {
                // Registers the inner list as nested for the listing config.
                nestedRecyclerViews = listOf(binding.recyclerView)
            }
        }

        fun bind(uiModels: SalesChartItemsUiModel) {

            // An empty item list returns without calling setData, so a recycled holder keeps
            // showing the previous section's charts.
            if (uiModels.items.isEmpty()) {
                return
            }

            delegationAdapter.setData(uiModels.items)
        }
    }
}
