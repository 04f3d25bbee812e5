/*
 * Wraps a popular-store grid layout as one RecyclerView item. bindTo forwards the PopularStores
 * model unchanged to the layout's updatePopularStores.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1PopularStoreGridBinding
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class StoL1PopularStoreGridViewHolder(private val binding: StoItemL1PopularStoreGridBinding) :
    RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemL1PopularStoreGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        // The grid's inner clickableRecyclerView is registered through config as a nested
        // RecyclerView, since the grid is itself a RecyclerView inside this item. This happens
        // once per holder in init, not on every bind.
        config {
            setNestedRecyclerViews(listOf(binding.l1PopularStoreGridLayout.clickableRecyclerView))
        }
    }

    fun bindTo(popularStores: PopularStores) {
        binding.l1PopularStoreGridLayout.updatePopularStores(popularStores)
    }
}
