/*
 * Binds one colour look-book row: a themed header card above a horizontal list of product images.
 * The holder inflates its layout and sets up the inner RecyclerView with its own adapter once. It
 * reports that list to config as nested and registers the click zone and header card as clickable
 * through eventHub. Each bind pushes the theme's products into the adapter, then colours and
 * numbers the header. It writes a position back into the model and finally hands the position and
 * model to setData.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.text.Layout
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineColorLookbookRowBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineColorLookBookRowItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpHorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class ShpAiMagazineColorLookBookRowViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_row, parent, false)
    ) {

    private val binding = ShpListitemAiMagazineColorLookbookRowBinding.bind(itemView)
    /**
     * Each holder has one adapter, reused across binds; submitList swaps its contents when the
     * holder is rebound to another row.
     */
    private val itemsAdapter = ShpAiMagazineColorLookBookRowItemsAdapter()

    init {
        // The inner list's items are spaced using a gap of 12dp, converted to pixels by dpInt.
        val horizontalSpacing = ShpGridSpacing.withSpace(12.dpInt)
        val spacingItemDecoration = ShpHorizontalGridSpacingItemDecoration(
            1,
            horizontalSpacing,
            true
        )

        binding.shpListitemAiMagazineColorLookBookRowRecyclerView.apply {
            layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = itemsAdapter

            // With no item animator, swapping product lists on rebind shows no change animations.
            itemAnimator = null

            addItemDecoration(spacingItemDecoration)
        }

        config {
            setNestedRecyclerViews(listOf(binding.shpListitemAiMagazineColorLookBookRowRecyclerView))
        }

        eventHub {
            setClickableViews(
                binding.shpListitemAiMagazineColorLookBookRowClickZone,
                binding.shpListitemAiMagazineColorLookBookRowHeaderView.aiMagazineColorLookBookRowHeaderViewRootview
            )
        }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.ColorLookBookRow) {
        // A row with no theme returns before anything is bound, including setData.
        val theme = uiModel.theme ?: return
        itemsAdapter.submitList(theme.products)
        binding.shpListitemAiMagazineColorLookBookRowHeaderView.apply {
            aiMagazineColorLookBookRowHeaderViewRootview.run {
                setCardBackgroundColor(theme.color)
            }
            // The header number is the adapter position plus two, zero-padded to two digits:
            // position 0 shows "02" and position 11 shows "13".
            aiMagazineColorLookBookRowHeaderViewNumber.text =
                String.format("%02d", bindingAdapterPosition + 2)
            // The model is changed here and stays one behind the displayed number: position 3
            // shows "05" and stores 4.
            uiModel.position = bindingAdapterPosition + 1
            aiMagazineColorLookBookRowHeaderViewTitle.run {
                // Full hyphenation lets long title words break across lines.
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            }
        }

        // setData runs last, so it receives the model after its position field has been updated.
        setData(bindingAdapterPosition, uiModel)
    }

    companion object {
        private const val PLACEHOLDER_COUNTS = 2
        private const val YI13N_PLACEHOLDER_COUNTS = 1
    }
}
