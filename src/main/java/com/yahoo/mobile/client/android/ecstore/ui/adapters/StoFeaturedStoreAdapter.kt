/*
 * Feeds a RecyclerView list of StoreIntro.StoreInfo entries and diffs each submitted list by
 * storeId for identity and by equality for contents. Each new holder gets the delegated
 * configuration applied once, when it is created. A full bind attaches the position and item
 * through setData and then calls bindTo. A partial bind that carries FeaturedStoreSelectedPayload
 * objects changes only the holder's selected state. This lets a selection change be sent as a
 * notifyItemChanged payload without redrawing the whole row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFeaturedStoreViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoFeaturedStoreAdapter : ListAdapter<StoreIntro.StoreInfo, StoFeaturedStoreViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoreIntro.StoreInfo>() {
            override fun areItemsTheSame(
                oldItem: StoreIntro.StoreInfo,
                newItem: StoreIntro.StoreInfo
            ): Boolean {
                // Two entries are the same row when their storeId matches, so a store whose
                // details change keeps its position and is rebound rather than removed and
                // inserted.
                return oldItem.storeId == newItem.storeId
            }

            override fun areContentsTheSame(
                oldItem: StoreIntro.StoreInfo,
                newItem: StoreIntro.StoreInfo
            ): Boolean {
                // Relies on StoreInfo equality; any field difference between the two versions
                // makes the row rebind.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: StoFeaturedStoreViewHolder, position: Int) {
        // A null item leaves the holder as it was.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        holder.bindTo(item)
    }

    override fun onBindViewHolder(holder: StoFeaturedStoreViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind. Otherwise only FeaturedStoreSelectedPayload
        // entries are applied, and any other payload type is ignored, so the rest of the row keeps
        // its earlier binding.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                if (it is FeaturedStoreSelectedPayload) {
                    it.update(holder)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoFeaturedStoreViewHolder {
        return StoFeaturedStoreViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    /**
     * A payload that carries only the new selected flag, applied to a holder that is already bound
     * without touching its other content.
     */
    class FeaturedStoreSelectedPayload(private val isSelected: Boolean) {
        fun update(holder: StoFeaturedStoreViewHolder) {
            holder.setSelected(isSelected, true)
        }
    }
}
