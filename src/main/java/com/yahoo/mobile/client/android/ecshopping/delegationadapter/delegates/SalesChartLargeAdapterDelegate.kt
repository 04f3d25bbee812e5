/*
 * Supplies the large sales-chart card for a nested DelegationAdapter. onCreateViewHolder inflates
 * the large card layout into a SalesChartViewHolder, and binding casts the generic holder and
 * model, then passes the model and the holder's current adapter position to
 * SalesChartViewHolder.bind. The holder class is shared with the small chart delegate; only the
 * inflated layout and model type differ.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.SalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartLargeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

/**
 * A delegate that holds the layout for a large sales chart card
 */
internal class SalesChartLargeAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UIModel<*>
    ) {
        // Throws ClassCastException if this delegate receives anything other than a
        // SalesChartViewHolder and SalesChartLargeItemUiModel.
        onBindViewHolder(holder as SalesChartViewHolder, item as SalesChartLargeItemUiModel)
    }

    fun onBindViewHolder(
        holder: SalesChartViewHolder,
        item: SalesChartLargeItemUiModel
    ) {
        // The position passed is the holder's position within the adapter that bound it, read at
        // bind time.
        holder.bind(item, holder.bindingAdapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SalesChartViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is passed
        // only so layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_sales_chart_large,
            parent,
            false
        )
        return SalesChartViewHolder(view)
    }
}
