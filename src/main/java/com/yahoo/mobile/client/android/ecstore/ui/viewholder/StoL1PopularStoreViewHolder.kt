/*
 * Shows one popular store card. init registers the whole item view as clickable through the event
 * hub, and each bind then turns clicks on or off depending on whether there is a store to show.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1PopularStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoL1PopularStoreViewHolder
constructor(private val binding: StoItemL1PopularStoreBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemL1PopularStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindViewHolder(store: L1SubCategories.PopularStore?) {
        val displayStore = store?.store
        // A null entry, or an entry without a store, hides the card with INVISIBLE rather than
        // GONE, so the slot keeps its size, and the item stops taking clicks.
        if (displayStore == null) {
            itemView.isClickable = false
            binding.l1PopularStoreCard.visibility = View.INVISIBLE
        } else {
            itemView.isClickable = true
            binding.l1PopularStoreCard.visibility = View.VISIBLE
            binding.l1PopularStoreIcon.load(displayStore.iconUrl)
            binding.l1PopularStoreName.text = displayStore.storeName
            // store cannot be null here, because displayStore was read from it.
            binding.l1PopularStorePromotion.text = store?.title
        }
    }
}
