/*
 * Renders the pick-your-color row: a header, a horizontally scrolling grid of colors in SPAN_COUNT
 * rows, and a clickable footer. The constructor builds the grid once with a horizontal
 * GridLayoutManager, a matching spacing decoration and this holder's color adapter. It then
 * registers the grid as nested and makes the whole footer clickable. bind swaps in the row's
 * colors and, after that, passes the header root view to the optional onHeaderViewBound callback.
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
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineColorGridItemAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.HorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * AI Magazine — pick-your-color row ViewHolder。
 *
 * 內部 inflate 現成 layout `shp_listitem_ai_magazine_pick_your_color_row`（header / 2-col grid / footer）。
 *
 * 接線：
 * - [bind] — 把 [AIMagazineUIModel.PickYourColorRow] 的 colors 交給 [AIMagazineColorGridItemAdapter]。
 * - [onHeaderViewBound] — 每次 bind 後都把 header root 交給呼叫端。
 */
class AIMagazinePickYourColorRowViewHolder(
    parent: ViewGroup,
    private val onHeaderViewBound: ((View) -> Unit)? = null,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_pick_your_color_row, parent, false)
) {

    private val binding = ShpListitemAiMagazinePickYourColorRowBinding.bind(itemView)
    private val adapter = AIMagazineColorGridItemAdapter()

    init {
        // The decoration takes the same SPAN_COUNT as the layout manager below, so the two must
        // change together or the spacing will not match the grid.
        val spaceItemDecoration = HorizontalGridSpacingItemDecoration(
            spanCount = SPAN_COUNT,
            spacing = getDpInt(12),
            includeLeftAndRightEdge = true,
        )

        binding.shpListitemAiMagazinePickYourColorRecyclerView.apply {
            // With HORIZONTAL orientation the span count sets rows, not columns: SPAN_COUNT 2
            // fills each column top to bottom, so six colors form three columns that scroll
            // sideways.
            layoutManager = GridLayoutManager(itemView.context, SPAN_COUNT).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Inside apply, a bare adapter would resolve to RecyclerView.adapter itself, so the
            // holder's field is reached through the qualified this.
            adapter = this@AIMagazinePickYourColorRowViewHolder.adapter
            itemAnimator = null
            addItemDecoration(spaceItemDecoration)
            config {
                setNestedRecyclerViews(listOf(this@apply))
            }
        }

        // footer 整塊可點。
        eventHub {
            setClickableViews(
                binding.shpListitemAiMagazinePickYourColorFooterView.root,
            )
        }
    }

    fun bind(uiModel: AIMagazineUIModel.PickYourColorRow) {
        adapter.submitList(uiModel.colors)
        // Runs on every bind, after the colors are submitted; when no callback was given, nothing
        // happens.
        onHeaderViewBound?.invoke(binding.shpListitemAiMagazinePickYourColorHeaderView.root)
    }

    companion object {
        private const val SPAN_COUNT = 2
    }
}
