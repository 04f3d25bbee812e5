/*
 * Inflates one tab row and paints it from a ClusterTabUiModel: the name becomes the text, and the
 * selected flag picks the theme text color and the background. The layout is inflated without
 * attaching it to the parent, because RecyclerView adds the view itself. Holders are reused, so
 * every bind sets both the text color and the background again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterTabBinding
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ClusterTabUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ClusterTabViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_item_cluster_tab,
        parent,
        false
    )
) {
    val binding = ShpItemClusterTabBinding.bind(itemView)

    internal fun bind(tabUiModel: ClusterTabUiModel) {
        binding.tvClusterTab.text = tabUiModel.name
        // Selected tabs get a solid theme color. Unselected tabs get the indicator drawable
        // instead, which replaces any color left from an earlier bind of this reused view.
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
            binding.tvClusterTab.setBackgroundResource(
                R.drawable.shp_bg_cluster_tab_indicator
            )
        }

        // Stores the bound model on the view, so code that holds only the view can read which tab
        // it shows.
        itemView.tag = tabUiModel
    }
}
