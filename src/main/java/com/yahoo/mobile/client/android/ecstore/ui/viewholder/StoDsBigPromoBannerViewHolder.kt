/*
 * Hosts a big promo banner card whose root view holds a nested clickable RecyclerView. At
 * creation, that nested list is registered through config both as a nested recycler view and as
 * the target of a StoViewHolderStateCallback's keepScrollingState. Binding passes the whole
 * BigPromoBannerCard to the root's setData.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsBigPromoBannerBinding
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsBigPromoBannerViewHolder(private val binding: StoItemDsBigPromoBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
        this(StoItemDsBigPromoBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        // The nested list is fetched once, so the same instance goes into both config calls below.
        val nestedRecyclerView = binding.root.getClickableRecyclerView()
        config {
            setNestedRecyclerViews(listOf(nestedRecyclerView))
            setStateCallback(StoViewHolderStateCallback().apply { keepScrollingState(nestedRecyclerView) })
        }
    }

    /**
     * Card content is handed to the root view as a whole; this holder reads none of the card's
     * fields itself.
     */
    fun bindTo(card: StoDiscoveryStreamItem.BigPromoBannerCard) {
        binding.root.setData(card)
    }
}
