/*
 * Holds an explore-store item whose whole view is registered as clickable through the event hub
 * when the holder is created. It has no bind method, so its content comes only from the inflated
 * layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemExploreStoreBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoExploreStoreViewHolder(binding: StoItemExploreStoreBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemExploreStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
