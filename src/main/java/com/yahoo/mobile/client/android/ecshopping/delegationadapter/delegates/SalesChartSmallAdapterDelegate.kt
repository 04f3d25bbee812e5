/*
 * Supplies the small sales-chart card for a nested DelegationAdapter. It mirrors the large chart
 * delegate: onCreateViewHolder inflates the small card layout into the shared
 * SalesChartViewHolder, and binding casts the holder and model and forwards them with the holder's
 * adapter position to SalesChartViewHolder.bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.SalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartSmallItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

/**
 * A delegate that holds the layout for a small sales chart card
 */
internal class SalesChartSmallAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UIModel<*>
    ) {
        // Throws ClassCastException unless the holder is a SalesChartViewHolder and the item a
        // SalesChartSmallItemUiModel.
        onBindViewHolder(holder as SalesChartViewHolder, item as SalesChartSmallItemUiModel)
    }

    fun onBindViewHolder(
        holder: SalesChartViewHolder,
        item: SalesChartSmallItemUiModel
    ) {
        // The position passed is the holder's position within the adapter that bound it, read at
        // bind time.
        holder.bind(item, holder.bindingAdapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SalesChartViewHolder {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_sales_chart_small,
            parent,
            false
        )

        return SalesChartViewHolder(view)
    }

}
