/*
 * Renders a cluster title row in a delegation-driven RecyclerView. onCreateViewHolder inflates the
 * title layout into a ClusterTitleViewHolder, and onBindViewHolder passes each ClusterTitleUiModel
 * to that holder's bind. The row's look depends on the adapter position it lands on at bind time,
 * not on the model.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterTitleBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

internal class ClusterTitleAdapterDelegate :
    AdapterDelegate<ClusterTitleUiModel, ClusterTitleAdapterDelegate.ClusterTitleViewHolder> {
    override fun onBindViewHolder(holder: ClusterTitleAdapterDelegate.ClusterTitleViewHolder, item: ClusterTitleUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ClusterTitleAdapterDelegate.ClusterTitleViewHolder {
        return ClusterTitleAdapterDelegate.ClusterTitleViewHolder(parent)
    }

    class ClusterTitleViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_item_cluster_title, parent, false)) {
        val binding: ShpItemClusterTitleBinding = ShpItemClusterTitleBinding.bind(itemView)

        internal fun bind(uiModel: ClusterTitleUiModel) {
            binding.tvTitle.text = uiModel.name
            // Both branches reset the background and the top padding, so a recycled holder that
            // moves away from position 0 drops the first-row styling. Left, right and bottom
            // padding are read back and kept. For example, row 0 gets 24 dp of top padding on the
            // level-2 background color, and row 3 gets 21 dp on the cluster-title drawable.
            if (adapterPosition == 0) {
                binding.tvTitle.setBackgroundColor(itemView.context.getStyledAttrs().getColor(R.attr.shpBackgroundLevel2))
                binding.tvTitle.setPadding(
                    binding.tvTitle.paddingLeft,
                    ViewUtils.dpToPx(itemView.context, 24f),
                    binding.tvTitle.paddingRight,
                    binding.tvTitle.paddingBottom
                )
            } else {
                binding.tvTitle.setBackgroundResource(R.drawable.shp_bg_cluster_title)
                binding.tvTitle.setPadding(
                    binding.tvTitle.paddingLeft,
                    ViewUtils.dpToPx(itemView.context, 21f),
                    binding.tvTitle.paddingRight,
                    binding.tvTitle.paddingBottom
                )
            }
        }
    }
}
