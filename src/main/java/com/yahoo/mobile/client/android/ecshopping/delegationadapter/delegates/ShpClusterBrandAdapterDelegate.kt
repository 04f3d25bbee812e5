package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterBrandBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterBrandUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * The delegate for ShpClusterBrandAdapterDelegate
 *
 * @property shouldDisplayMoreCardsPerRow Indicate whether 3 or 4 items will be rendered per row
 */
class ShpClusterBrandAdapterDelegate(
    private val shouldDisplayMoreCardsPerRow: Boolean
) : ShpDynamicSpanAdapterDelegate<ShpClusterBrandUiModel, ShpClusterBrandAdapterDelegate.ClusterBrandViewHolder> {

    /**
     * onCreateViewHolder is from RecyclerView.Adapter ShpAdapterDelegate, and supports inflating
     * the layout for the view. It will be called whenever we don't have an existing view to use.
     * @param parent The parent view to get context
     * @return A new View holder to display the model in
     */
    override fun onCreateViewHolder(parent: ViewGroup): ClusterBrandViewHolder {
        // The span flag does not reach the holder. It only affects getSpanCount.
        return ClusterBrandViewHolder(parent)
    }

    /**
     * Bind an existing view holder with the shp cluster brand item depends on the implementation of
     * onBindViewHolder
     * @param holder The view holder from the function onCreateViewHolder
     * @param item The shp cluster brand item
     */
    override fun onBindViewHolder(
        holder: ClusterBrandViewHolder,
        item: ShpClusterBrandUiModel
    ) {
        holder.bind(item)
    }

    /**
     * Returns appropriate [spanCount] to cluster brand based on [shouldDisplayMoreCardsPerRow]
     * If [shouldDisplayMoreCardsPerRow] is true, it means cluster brand is in a cluster with Unit Grid of 4,
     * otherwise it is in Unit Grid of 3.
     *
     * @return [spanCount] to cluster brand
     */
    override fun getSpanCount(): Int {
        // The flag is fixed at construction, so every brand from this delegate gets the same
        // count: 4 when more cards per row are wanted, otherwise 3.
        return if (shouldDisplayMoreCardsPerRow) 4 else 3
    }

    /**
     * Bind an existing view holder with the shp cluster brand item depends on the implementation of
     * onBindViewHolder
     */
    class ClusterBrandViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.shp_item_cluster_brand,
            parent,
            false
        )
    ) {
        val binding = ShpItemClusterBrandBinding.bind(itemView)

        /**
         * Registered once per holder, so the root stays click and long-click enabled across
         * rebinds. bind only swaps the image and never touches these registrations.
         */
        init {
            eventHub {
                // Expose the root view for interaction
                setClickableViews(binding.root)
                // The same root view serves as both the click and the long-click target.
                setLongClickableViews(binding.root)
            }
        }

        /**
         * Bind a cluster brand item with a view holder
         * @param uiModel The shp cluster brand item
         */
        fun bind(uiModel: ShpClusterBrandUiModel) {
            // Load image
            binding.ivImage.load(uiModel.image)
        }
    }
}
