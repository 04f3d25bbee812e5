package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterTitleBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterTitleUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.roundToInt

/**
 * The delegate for ShpClusterTitleAdapterDelegate
 */
class ShpClusterTitleAdapterDelegate :
    ShpAdapterDelegate<ShpClusterTitleUiModel, ShpClusterTitleAdapterDelegate.ClusterTitleViewHolder> {

    /**
     * onCreateViewHolder is from RecyclerView.Adapter ShpAdapterDelegate, and supports inflating
     * the layout for the view. It will be called whenever we don't have an existing view to use.
     * @param parent The parent view to get context
     * @return A new View holder to display the model in
     */
    override fun onCreateViewHolder(parent: ViewGroup): ClusterTitleViewHolder {
        return ClusterTitleViewHolder(parent)
    }

    /**
     * Bind an existing view holder with the shp cluster title item depends on the implementation of
     * onBindViewHolder
     * @param holder The view holder from the function onCreateViewHolder
     * @param item The shp cluster title item
     */
    override fun onBindViewHolder(holder: ClusterTitleViewHolder, item: ShpClusterTitleUiModel) {
        holder.bind(item)
    }

    /**
     * Bind an existing view holder with the shp cluster title item depends on the implementation of
     * onBindViewHolder
     */
    class ClusterTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(
                    parent.context
            ).inflate(
                    R.layout.shp_item_cluster_title,
                    parent,
                    false
            )
    ) {
        val binding = ShpItemClusterTitleBinding.bind(itemView)

        /**
         * Bind a cluster title item with a view holder
         * @param uiModel The shp cluster title item
         */
        internal fun bind(uiModel: ShpClusterTitleUiModel) {
            // The style below depends on adapterPosition at bind time. A title needs a rebind to
            // switch between the first-title and later-title looks after it moves.
            binding.tvTitle.text = uiModel.name

            // Show the proper cluster title for a new section, since the title with this section starts at 0 position,
            // we are customizing it to look different than non-zero position of titles
            if (adapterPosition == 0) {
                // We don't add rounded border to background of first section title. Rather,
                // we are using shpBackgroundLevel2 so that background of title section matches
                // the background behind the cards in cluster
                binding.tvTitle.apply {
                    // setBackgroundColor replaces any existing background drawable. That includes
                    // the rounded one a recycled holder may have received in the else branch.
                    setBackgroundColor(
                        itemView.context.getStyledAttrs()
                            .getColor(R.attr.shpBackgroundLevel2)
                    )
                    // Only the top padding changes: 24dp here versus 21dp for later titles. Left,
                    // right and bottom keep their current values. roundToInt turns getDp's
                    // fractional result into whole pixels, for example 55.125 becomes 55.
                    setPadding(
                        paddingLeft,
                        getDp(24).roundToInt(),
                        paddingRight,
                        paddingBottom
                    )
                }
            } else {
                // Use round corner as the background
                binding.tvTitle.setBackgroundResource(R.drawable.shp_bg_cluster_title)

                binding.tvTitle.apply {
                    // Both branches set the background and top padding on every bind. Without
                    // this, a holder recycled from position 0 would keep the first-title color and
                    // the 24dp top padding.
                    setPadding(
                            paddingLeft,
                            getDp(21).roundToInt(),
                            paddingRight,
                            paddingBottom
                    )
                }
            }
        }
    }
}
