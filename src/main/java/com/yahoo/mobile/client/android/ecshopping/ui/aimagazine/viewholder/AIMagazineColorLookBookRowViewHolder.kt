/*
 * Binds one color lookbook row: a colored header card with a two-digit number and a title, above a
 * horizontal list of the theme's products. The constructor inflates the layout once and configures
 * the inner RecyclerView with a horizontal LinearLayoutManager, this holder's own items adapter
 * and 12dp spacing. It also registers that list as nested and makes the click zone and header root
 * clickable. bind must then run for each position to push products and header values and to hand
 * the row's position and model to setData.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.os.Build
import android.text.Layout
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineColorLookbookRowBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineColorLookBookRowItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.HorizontalGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * AI生成 Lookbook 主題滑動的 ViewHolder (Horizontal list)
 */
class AIMagazineColorLookBookRowViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_row, parent, false)
) {

    private val binding = ShpListitemAiMagazineColorLookbookRowBinding.bind(itemView)
    /**
     * One adapter per holder, created once and reused across binds; each bind replaces its
     * contents through submitList.
     */
    private val itemsAdapter = AIMagazineColorLookBookRowItemsAdapter()

    init {

        // spanCount 1 matches the single-row horizontal LinearLayoutManager set below.
        val spaceItemDecoration = HorizontalGridSpacingItemDecoration(
            spanCount = 1,
            spacing = getDpInt(12),
            includeLeftAndRightEdge = true
        )

        binding.shpListitemAiMagazineColorLookBookRowRecyclerView.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            recycler.adapter = itemsAdapter
            recycler.itemAnimator = null // disable animation
            recycler.addItemDecoration(spaceItemDecoration)

            // Registers the inner product list as a nested RecyclerView with this holder's listing
            // config.
            config {
                setNestedRecyclerViews(listOf(recycler))
            }
        }

        // Both the click zone and the header card root are registered, so a tap on either goes
        // through the holder's event hub.
        eventHub {
            setClickableViews(
                binding.shpListitemAiMagazineColorLookBookRowClickZone,
                binding.shpListitemAiMagazineColorLookBookRowHeaderView.aiMagazineColorLookBookRowHeaderViewRootview
            )
        }
    }

    fun bind(uiModel: AIMagazineUIModel.ColorLookBookRow) {
        // Nothing is updated when theme is null, so a recycled holder then keeps the products and
        // header from its previous bind.
        uiModel.theme?.let { theme ->
            itemsAdapter.submitList(theme.products)

            // bind HeaderView
            binding.shpListitemAiMagazineColorLookBookRowHeaderView.run {
                aiMagazineColorLookBookRowHeaderViewRootview.setCardBackgroundColor(theme.color)
                // The shown number is the adapter position plus 2, zero-padded to two digits:
                // position 0 shows "02", position 9 shows "11", and position 98 shows "100".
                aiMagazineColorLookBookRowHeaderViewNumber.text =
                    String.format("%02d", bindingAdapterPosition + 2)

                // The stored position is the adapter position plus 1 (position 0 stores 1). It is
                // written before setData below, so the model passed there already carries it.
                uiModel.position = bindingAdapterPosition + 1
                // hyphenationFrequency exists only from API 23 (M), so older devices keep the
                // TextView's default line breaking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    aiMagazineColorLookBookRowHeaderViewTitle.hyphenationFrequency =
                        Layout.HYPHENATION_FREQUENCY_FULL
                }
            }

            // update yi13n
            setData(bindingAdapterPosition, uiModel)
        }
    }

    companion object {
        private const val PLACEHOLDER_COUNTS = 2
        private const val YI13N_PLACEHOLDER_COUNTS = 1
    }
}
