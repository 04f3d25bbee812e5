/*
 * Inflates the large sales chart layout into the shared ShpSalesChartViewHolder and binds
 * ShpSalesChartLargeItemUiModel items to it. The holder's own adapter position is passed along
 * with the model. The generic bind casts both arguments, so the adapter must route only this
 * layout's holders and models here.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpSalesChartViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartLargeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

class ShpSalesChartLargeAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShpSalesChartViewHolder {
        return ShpSalesChartViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_sales_chart_large, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder = holder as ShpSalesChartViewHolder,
            item as ShpSalesChartLargeItemUiModel
        )
    }

    fun onBindViewHolder(holder: ShpSalesChartViewHolder, item: ShpSalesChartLargeItemUiModel) {
        // bindingAdapterPosition is the position within the adapter that bound this holder, here
        // the nested sales chart list, and not the outer page.
        holder.bind(item, holder.bindingAdapterPosition)
    }
}
