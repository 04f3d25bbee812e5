/*
 * Feeds a RecyclerView with a mixed list of content UI models, using each item's viewType to pick
 * one of three holder kinds and then binding the item to that holder. ListAdapter diffs each
 * submitted list with ShpAiMagazineStyleUIModelDiffCallback. The ConfigurableAdapter delegate
 * supplies a configuration that is applied to every holder created. Each item's viewType has to
 * equal one of the three layout resource ids handled in onCreateViewHolder. Updates that carry
 * payloads refresh only the data tag and favorite state of product rows.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineStyleUIModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineSectionHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

@StabilityInferred(parameters = 0)
class ShpAiMagazineStyleAdapter :
    ListAdapter<ShpAiMagazineContentUIModel, RecyclerView.ViewHolder>(
        ShpAiMagazineStyleUIModelDiffCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The returned value is also the layout resource id that onCreateViewHolder switches on, so an
     * item whose viewType is none of those three ids makes holder creation throw.
     */
    override fun getItemViewType(position: Int): Int {
        // A null item at this position fails here with IllegalArgumentException, whereas both bind
        // methods let it through without error.
        val item = getItem(position) ?: throw IllegalArgumentException("Required value was null.")
        return item.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder is tagged with its position and item before any typed bind, and a null item
        // returns early and leaves the holder as it was.
        val item = getItem(position)
        if (item != null) {
            holder.setData(position, item)
        } else {
            return
        }
        // These casts are unchecked, so the item has to match the holder chosen from its viewType.
        // A resolution-item holder needs a PicCollage and a header holder needs a SectionHeader,
        // or a ClassCastException is thrown.
        when (holder) {
            is ShpAiMagazineStyleResolutionItemViewHolder -> {
                holder.bind(uiModel = item as ShpAiMagazineContentUIModel.PicCollage)
            }
            is ShpAiMagazineSectionHeaderViewHolder -> {
                holder.bind(item as ShpAiMagazineContentUIModel.SectionHeader)
            }
            is ShpAiMagazineProductViewHolder -> {
                // The product holder serves both Product and RecommendProduct. Any other model
                // that maps to the product layout is only tagged through setData.
                when (item) {
                    is ShpAiMagazineContentUIModel.Product -> {
                        holder.bind(uiModel = item)
                    }
                    is ShpAiMagazineContentUIModel.RecommendProduct -> {
                        holder.bind(uiModel = item)
                    }
                    else -> {
                        // No binding required
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder =
            when (viewType) {
                R.layout.shp_listitem_ai_magazine_style_resolutions_item -> {
                    ShpAiMagazineStyleResolutionItemViewHolder(parent)
                }
                R.layout.shp_listitem_generic_header -> {
                    ShpAiMagazineSectionHeaderViewHolder(parent)
                }
                R.layout.shp_listitem_ai_magazine_product_item -> {
                    ShpAiMagazineProductViewHolder(parent)
                }
                else -> {
                    throw IllegalStateException("Unavailable viewHolder type: $viewType")
                }
            }
        // Every holder, whatever its type, receives the adapter's configuration before it is
        // returned to RecyclerView.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * With a non-empty payload list on a product row, only the data tag and favorite state are
     * updated and the whole row is not rebound.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // An empty payload list asks for a full rebind, and non-product holders have no partial
        // path, so both cases fall back to the two-argument bind.
        if (payloads.isEmpty() || holder !is ShpAiMagazineProductViewHolder) {
            onBindViewHolder(holder, position)
            return
        }

        // Unlike the full bind, a null item or a model that is not a product falls into the else
        // branch here, and nothing is changed.
        when (val item = getItem(position)) {
            is ShpAiMagazineContentUIModel.Product -> {
                holder.setData(
                    position = position,
                    data = item
                )
                holder.bindFavoriteState(
                    favoriteStatus = item.favoriteStatus
                )
            }
            is ShpAiMagazineContentUIModel.RecommendProduct -> {
                holder.setData(
                    position = position,
                    data = item
                )
                holder.bindFavoriteState(
                    favoriteStatus = item.favoriteStatus
                )
            }
            else -> {
                // Do nothing
            }
        }
    }
}
