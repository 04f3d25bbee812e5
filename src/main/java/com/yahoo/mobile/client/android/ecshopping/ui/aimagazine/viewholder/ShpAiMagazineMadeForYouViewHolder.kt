/*
 * Shows a horizontally scrolling row of items inside an outer list. The constructor inflates the
 * row layout and builds one adapter from the given item inflater. init wires that adapter into the
 * nested RecyclerView and registers that list through config, together with a state callback built
 * around it. All of this setup runs once in init, so bind only hands the model's item list to the
 * adapter and never rebuilds the layout manager or decoration when the holder is recycled.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineMadeForYouBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineMadeForYouItemAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpHorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater

/**
 * ViewHolder for Fashion Smart Collections (Made For You section)
 */
class ShpAiMagazineMadeForYouViewHolder(
    parent: ViewGroup,
    itemInflater: MNCItemInflater
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_made_for_you, parent, false)
) {

    private val binding = ShpListitemAiMagazineMadeForYouBinding.bind(itemView)
    /**
     * One adapter per holder, created with the inflater passed in; it stays attached to the nested
     * list, so every bind reuses it.
     */
    private val itemsAdapter = ShpAiMagazineMadeForYouItemAdapter(itemInflater)

    init {
        // Span count 1 with 16 dp spacing; the color grid holder passes SPAN_COUNT and true for
        // the same constructor.
        val itemDecoration = ShpHorizontalGridSpacingItemDecoration(
            1,
            ShpGridSpacing.withSpace(16.getDpInt()),
            false
        )
        val nestedRecyclerView = binding.madeForYouItems.apply {
            layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = itemsAdapter
            // With no item animator, list changes from submitList appear without change
            // animations.
            itemAnimator = null
            // Added once in init; adding it again on each bind would stack decorations on the same
            // RecyclerView.
            addItemDecoration(itemDecoration)
        }

        // Planes Walker listing setup
        config {
            nestedRecyclerViews = listOf(nestedRecyclerView)
            // The callback is built around the same nested list registered just above, passing it
            // to rememberState.
            stateCallback = buildViewHolderStateCallback {
                rememberState(nestedRecyclerView)
            }
        }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.FashionSmartCollections) {
        // Only the data changes per bind; the layout manager, adapter and decoration set in init
        // stay as they are.
        itemsAdapter.submitList(uiModel.items)
    }
}
