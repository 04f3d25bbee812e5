/*
 * Shows one popular store card, or an empty slot when no store is given. bindViewHolder switches
 * clickability and visibility together, and init registers the whole item view as clickable with
 * the event hub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1PopularStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * ViewHolder for a single popular store card.
 */
class L1PopularStoreViewHolder constructor(
    private val binding: StoItemL1PopularStoreBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemL1PopularStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindViewHolder(popularStore: L1SubCategories.PopularStore?) {
        val store = popularStore?.store

        // INVISIBLE rather than GONE keeps the card's space, so the row layout does not shift.
        // Clicks are turned off so an empty slot does not send events.
        if (store == null) {
            itemView.isClickable = false
            binding.l1PopularStoreCard.visibility = View.INVISIBLE
        } else {
            itemView.isClickable = true
            binding.l1PopularStoreCard.visibility = View.VISIBLE
            binding.l1PopularStoreIcon.load(store.iconUrl)
            // popularStore cannot be null here because store came from it. The promotion text
            // comes from the entry's title, not from the store.
            binding.l1PopularStoreName.text = popularStore.store.storeName
            binding.l1PopularStorePromotion.text = popularStore.title
        }
    }

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }
}
