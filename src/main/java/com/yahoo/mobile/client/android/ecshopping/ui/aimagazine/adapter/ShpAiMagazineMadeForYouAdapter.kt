/*
 * Shows FashionSmartCollections models, each through a ShpAiMagazineMadeForYouViewHolder built
 * from the injected MNCItemInflater. Holder state is tied to the delegated configuration over the
 * holder's life: applyTo on creation, restoreState after each bind, and saveState when a holder is
 * detached or recycled. Per-holder state therefore follows the holder through scrolling, in
 * whatever way the configuration stores it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineMadeForYouViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater

internal class ShpAiMagazineMadeForYouAdapter(
    private val itemInflater: MNCItemInflater
) : ListAdapter<ShpAiMagazineUIModel.FashionSmartCollections, ShpAiMagazineMadeForYouViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * requireNotNull throws if getItem yields null. onCreateViewHolder ignores viewType, so every
     * type gets the same holder class, but RecyclerView still pools holders separately per type.
     */
    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShpAiMagazineMadeForYouViewHolder =
        ShpAiMagazineMadeForYouViewHolder(parent, itemInflater).also {
            configuration.applyTo(it)
        }

    /**
     * Saving on recycle as well as on detach covers a holder that is recycled without a detach
     * first.
     */
    override fun onViewRecycled(holder: ShpAiMagazineMadeForYouViewHolder) {
        configuration.saveState(holder)
    }

    /**
     * A view scrolling off screen is detached before it may be recycled, so state is captured at
     * the earliest point.
     */
    override fun onViewDetachedFromWindow(holder: ShpAiMagazineMadeForYouViewHolder) {
        configuration.saveState(holder)
    }

    override fun onBindViewHolder(holder: ShpAiMagazineMadeForYouViewHolder, position: Int) {
        // A null model returns early, leaving the holder showing whatever it was last bound to.
        val model = getItem(position) ?: return

        holder.setData(position, model)
        holder.bind(model)
        // Restoring after bind lets saved state override the freshly bound data; restoring first
        // would let bind overwrite it.
        configuration.restoreState(holder)
    }

    class DiffCallback : DiffUtil.ItemCallback<ShpAiMagazineUIModel.FashionSmartCollections>() {
        override fun areContentsTheSame(
            oldItem: ShpAiMagazineUIModel.FashionSmartCollections,
            newItem: ShpAiMagazineUIModel.FashionSmartCollections
        ): Boolean {
            return oldItem == newItem
        }

        /**
         * Identity uses full equality, so any change to a collection makes DiffUtil treat it as
         * one removal plus one insertion rather than an in-place change.
         */
        override fun areItemsTheSame(
            oldItem: ShpAiMagazineUIModel.FashionSmartCollections,
            newItem: ShpAiMagazineUIModel.FashionSmartCollections
        ): Boolean {
            return oldItem == newItem
        }
    }
}
