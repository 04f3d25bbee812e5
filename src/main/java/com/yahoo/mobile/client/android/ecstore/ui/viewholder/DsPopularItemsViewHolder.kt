/*
 * Binds a popular-items list into a custom layout and delegates everything else to it. Click
 * targets, the clickable inner RecyclerView, and saved and restored state all come from
 * dsPopularItemsLayout, so the holder keeps no state of its own.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsPopularItemsBinding
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsPopularItemsViewHolder(private val binding: StoItemDsPopularItemsBinding) : BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemDsPopularItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(popularItems: PopularItems) {
        binding.dsPopularItemsLayout.items = popularItems
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return binding.dsPopularItemsLayout.clickableRecyclerView
    }

    override fun getClickableViews(): Array<View> {
        return binding.dsPopularItemsLayout.clickableViews
    }

    /**
     * The saved state is whatever Bundle the layout produces; restoreState hands such a Bundle
     * back unchanged.
     */
    override fun getSavedState(): Bundle {
        return binding.dsPopularItemsLayout.savedState
    }

    override fun restoreState(state: Bundle) {
        binding.dsPopularItemsLayout.restoreState(state)
    }
}
