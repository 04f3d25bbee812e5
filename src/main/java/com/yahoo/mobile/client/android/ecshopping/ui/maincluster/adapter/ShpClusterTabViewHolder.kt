/*
 * Renders one cluster category tab in a RecyclerView row. The holder inflates its own row layout
 * and binds it once through view binding. Each bind call restyles the tab from the model's
 * selection flag, so a recycled row shows the right look for its new item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterTabBinding
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ShpClusterTabUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * Inflates the row with attachToRoot false, because RecyclerView attaches the row itself.
 */
class ShpClusterTabViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_item_cluster_tab, parent, false)
    ) {

    val binding: ShpItemClusterTabBinding = ShpItemClusterTabBinding.bind(itemView)

    internal fun bind(tabUiModel: ShpClusterTabUiModel) {
        binding.tvClusterTab.setText(tabUiModel.name)
        // Both branches set text colour and background, so a recycled holder never keeps the
        // selected look from an earlier item.
        if (tabUiModel.isSelected) {
            binding.tvClusterTab.setTextColor(
                itemView.context.getStyledAttrs().getColor(R.attr.shpTabTextOnState)
            )
            binding.tvClusterTab.setBackgroundColor(
                itemView.context.getStyledAttrs().getColor(R.attr.shpBackgroundLevel2)
            )
        } else {
            binding.tvClusterTab.setTextColor(
                itemView.context.getStyledAttrs().getColor(R.attr.shpTabTextOffState)
            )
            // Unselected tabs get a drawable background rather than a flat colour, replacing the
            // selected colour set above.
            binding.tvClusterTab.setBackgroundResource(
                R.drawable.shp_bg_cluster_tab_indicator
            )
        }
        // Stores the bound model on the row view, so code holding only the view can recover which
        // tab it shows.
        itemView.tag = tabUiModel
    }
}
