/*
 * Binds one star store into a row: the icon is loaded from the model's starIcon, and two text
 * lines take starWording1 and starWording2. init registers the whole itemView as the clickable
 * view, so a tap anywhere in the row counts as the item's click.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsStarStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class StoDsStarStoreViewHolder(private val binding: StoItemDsStarStoreBinding)
    : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
            this(StoItemDsStarStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            // The root view, not a child, is registered, so no inner region has its own click
            // target.
            setClickableViews(itemView)
        }
    }

    fun bindViewHolder(store: DiscoveryStreamEntries.DsStarStore) {
        // Loading starts on every bind, so a recycled row replaces the previous store's icon
        // request.
        binding.starStoreIcon.load(store.starIcon)
        binding.starStore1stLineWord.text = store.starWording1
        binding.starStore2ndLineWord.text = store.starWording2
    }
}
