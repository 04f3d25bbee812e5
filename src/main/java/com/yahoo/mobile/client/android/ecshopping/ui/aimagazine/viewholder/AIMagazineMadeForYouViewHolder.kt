/*
 * Shows the made-for-you section as a horizontal carousel of smart-collection cards. Construction
 * inflates the section layout and configures its inner RecyclerView once: a horizontal
 * LinearLayoutManager, a single AIMagazineMadeForYouItemAdapter, no item animator, 16dp spacing
 * and registration as a nested list. bind only swaps the adapter's list, so every later change to
 * the section's content arrives through submitList.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineMadeForYouBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineMadeForYouItemAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.HorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * AI Magazine — made-for-you 區塊的 ViewHolder（水平輪播）。
 * 內部 inflate 現成 AI Magazine 的 `shp_listitem_ai_magazine_made_for_you`，並把每個項目渲染為
 * MNC smart_collection_dd_1x。
 */
internal class AIMagazineMadeForYouViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_made_for_you, parent, false)
) {

    private val binding = ShpListitemAiMagazineMadeForYouBinding.bind(itemView)
    private val itemsAdapter = AIMagazineMadeForYouItemAdapter()

    init {
        // Unlike the lookbook row, includeLeftAndRightEdge is false here, so the 16dp spacing is
        // requested without the outer-edge option.
        val spaceItemDecoration = HorizontalGridSpacingItemDecoration(
            spanCount = 1,
            spacing = getDpInt(16),
            includeLeftAndRightEdge = false,
        )
        binding.madeForYouItems.apply {
            layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = itemsAdapter
            itemAnimator = null
            addItemDecoration(spaceItemDecoration)
            config {
                // this@apply refers to the inner RecyclerView, not the config receiver, so the
                // carousel itself is what gets registered as nested.
                setNestedRecyclerViews(listOf(this@apply))
            }
        }
    }

    fun bind(uiModel: AIMagazineUIModel.FashionSmartCollections) {
        // The items are passed straight to the adapter; an empty list leaves the carousel with no
        // cards.
        itemsAdapter.submitList(uiModel.items)
    }
}
