/*
 * Shows a grid of colors between a header and a footer, laid out as a horizontal list two rows
 * high inside an outer list. init builds the grid once: a GridLayoutManager with SPAN_COUNT spans
 * scrolling horizontally, a spacing decoration using the same count, and the holder's own color
 * adapter. It then registers the grid as a nested list and the footer root as a clickable view.
 * bind pushes the model's colors into the adapter, then hands the header view to the optional
 * onHeaderViewBound callback so a caller can fill it after each bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazinePickYourColorRowBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineColorGridItemAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpHorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * ViewHolder for Pick Your Color grid in AI Magazine.
 */
class ShpAiMagazinePickYourColorRowViewHolder(
    parent: ViewGroup,
    private val onHeaderViewBound: ((View) -> Unit)? = null
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_pick_your_color_row, parent, false)
) {
    private val binding = ShpListitemAiMagazinePickYourColorRowBinding.bind(itemView)
    private val adapter = ShpAiMagazineColorGridItemAdapter()

    init {
        // 12 dp converted to pixels once, for the decoration only.
        val itemSpacing = 12.getDpInt()
        // Uses the same SPAN_COUNT as the layout manager below, so changing the constant keeps
        // both in step.
        val itemDecoration = ShpHorizontalGridSpacingItemDecoration(
            SPAN_COUNT,
            ShpGridSpacing.withSpace(itemSpacing),
            true
        )

        binding.shpListitemAiMagazinePickYourColorRecyclerView.apply {
            layoutManager = GridLayoutManager(itemView.context, SPAN_COUNT).apply {
                // Horizontal orientation turns the two spans into rows, so colors fill column by
                // column: items 0 and 1 stack in the first column, 2 and 3 in the next.
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Inside apply, a plain adapter would resolve to the RecyclerView's own property, so
            // the label selects this holder's field.
            adapter = this@ShpAiMagazinePickYourColorRowViewHolder.adapter
            itemAnimator = null
            addItemDecoration(itemDecoration)
        }

        // Planes Walker listing setup
        config { nestedRecyclerViews = listOf(binding.shpListitemAiMagazinePickYourColorRecyclerView) }

        // Planes Walker click event setup
        eventHub { setClickableViews(binding.shpListitemAiMagazinePickYourColorFooterView.root) }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.PickYourColorRow) {
        adapter.submitList(uiModel.colors)
        // Runs after submitList on every bind; when no callback is given, the header stays as
        // inflated.
        onHeaderViewBound?.invoke(binding.shpListitemAiMagazinePickYourColorHeaderView.root)
    }

    companion object {
        /**
         * Number of rows in the horizontal grid, shared by the layout manager and the decoration.
         */
        private const val SPAN_COUNT = 2
    }
}
