/*
 * Wraps a layout of popular items. init registers the layout's clickable views and its clickable
 * recycler view through config. It also asks a StoViewHolderStateCallback to keep that recycler
 * view's scrolling state with the holder. bindTo only hands the PopularItems to the layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsPopularItemsBinding
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsPopularItemsViewHolder(private val binding: StoItemDsPopularItemsBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        config {
            // The spread operator passes the clickableViews array as separate arguments to the
            // vararg setClickableViews.
            eventHub.setClickableViews(*binding.dsPopularItemsLayout.clickableViews)
            setNestedRecyclerViews(listOf(binding.dsPopularItemsLayout.clickableRecyclerView))
            stateCallback = StoViewHolderStateCallback().also {
                it.keepScrollingState(binding.dsPopularItemsLayout.clickableRecyclerView)
            }
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsPopularItemsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(popularItems: PopularItems) {
        binding.dsPopularItemsLayout.items = popularItems
    }
}
