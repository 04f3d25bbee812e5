/*
 * Adapts a list of ECProduct to the overview library's adapter. A StoRecentViewHolder is created
 * for each card, and on bind it receives the click listener reference plus the originating product
 * id and image URL.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.wirelesspienetwork.overview.model.OverviewAdapter
import com.wirelesspienetwork.overview.model.ViewHolder
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRecentViewHolder
import java.lang.ref.WeakReference

class StoRecentViewAdapter constructor(
    products: List<ECProduct>,
    private val listenerRef: WeakReference<OnItemClickedListener>,
    private val fromProductId: String?,
    private val fromImageUrl: String?
) : OverviewAdapter<ViewHolder<View, ECProduct>, ECProduct>(products) {
    public override fun onCreateViewHolder(context: Context, parent: ViewGroup): StoRecentViewHolder {
        return StoRecentViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder<View, ECProduct>?) {
        // Holders of any other class are skipped without binding.
        val viewHolder = holder as? StoRecentViewHolder ?: return
        // The listener is held through a WeakReference, so this adapter does not keep it reachable
        // by itself.
        viewHolder.setItemClickedListenerRef(listenerRef)
        viewHolder.bindTo(viewHolder.model, fromProductId, fromImageUrl)
    }

    interface OnItemClickedListener {
        fun onItemClicked(item: StoRecentViewHolder)
    }
}
