/*
 * Shows a list of popular stores in a RecyclerView, where the adapter itself is the mutable item
 * list, so callers edit its contents directly. Every row uses the same holder type, which gets the
 * shared configuration when it is created.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L1PopularStoreViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class L1PopularStoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<L1SubCategories.PopularStore> by DefaultDataSet() {

    override fun getItemCount(): Int {
        return size
    }

    /**
     * The holder first gets the position and item through the generic setData helper. Then it gets
     * its typed bind, but only when it is the popular-store holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        holder.setData(position, data)

        if (holder is L1PopularStoreViewHolder) {
            holder.bindViewHolder(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because there is only one row kind, so every created holder is an
        // L1PopularStoreViewHolder.
        val holder = L1PopularStoreViewHolder(parent)
        configuration.applyTo(holder)
        return holder
    }

}
