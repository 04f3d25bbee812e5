package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * The delegate for ShpClusterItemAdapterDelegate
 *
 * @property shouldDisplayMoreCardsPerRow Indicate whether 3 or 4 items will be rendered per row
 */
class ShpClusterItemAdapterDelegate(private val shouldDisplayMoreCardsPerRow: Boolean) :
    ShpDynamicSpanAdapterDelegate<ShpClusterItemUiModel, ShpClusterItemAdapterDelegate.ClusterItemViewHolder> {

    /**
     * onCreateViewHolder is from RecyclerView.Adapter ShpAdapterDelegate, and supports inflating
     * the layout for the view. It will be called whenever we don't have an existing view to use.
     * @param parent The parent view to get context
     * @return A new View holder to display the model in
     */
    override fun onCreateViewHolder(parent: ViewGroup): ClusterItemViewHolder {
        // The span flag does not reach the holder. It only affects getSpanCount.
        return ClusterItemViewHolder(parent)
    }

    /**
     * Bind an existing view holder with the shp cluster item depends on the implementation of
     * onBindViewHolder
     * @param holder The view holder from the function onCreateViewHolder
     * @param item The shp cluster item
     */
    override fun onBindViewHolder(
        holder: ClusterItemViewHolder,
        item: ShpClusterItemUiModel
    ) {
        holder.bind(item)
    }

    /**
     * Returns appropriate [spanCount] to cluster items based on [shouldDisplayMoreCardsPerRow]
     */
    override fun getSpanCount(): Int {
        // Mirrors the brand delegate: 4 when the flag is true, otherwise 3. The flag is fixed for
        // this delegate's lifetime.
        return if (shouldDisplayMoreCardsPerRow) 4 else 3
    }

    /**
     * Bind an existing view holder with the shp cluster item item depends on the implementation of
     * onBindViewHolder
     */
    class ClusterItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.shp_item_cluster_item,
            parent,
            false
        )
    ) {
        val binding = ShpItemClusterItemBinding.bind(itemView)

        init {
            // Registered once per holder, not per bind, so rebinding with a new item keeps the
            // root clickable and long-clickable without adding listeners again.
            eventHub {
                // Expose the root view for interaction
                setClickableViews(binding.root)
                setLongClickableViews(binding.root)
            }
        }

        /**
         * Bind a cluster item item with a view holder
         * @param uiModel The shp cluster item
         */
        fun bind(uiModel: ShpClusterItemUiModel) {
            // Bind texts
            binding.tvTitle.text = uiModel.name
            // Load image
            binding.ivImage.load(uiModel.image)
        }
    }
}
