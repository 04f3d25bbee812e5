/*
 * Shows the style list: pic-collage resolution items, section headers and product cards, chosen by
 * each model's viewType, which must match one of three layout resource ids. A full bind records
 * position and model with setData, then dispatches on the holder class and casts the model to the
 * type that holder expects. The product card accepts both Product and RecommendProduct. Binds with
 * payloads on a product card refresh only its favorite state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineStyleUIModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineSectionHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class AIMagazineStyleAdapter : ListAdapter<AIMagazineContentUIModel, RecyclerView.ViewHolder>(
    AIMagazineStyleUIModelDiffCallback()
),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Holders are chosen by layout id, so any model type that reports one of these ids gets
        // that holder, and an unknown id throws IllegalStateException.
        val viewHolder = when (viewType) {
            R.layout.shp_listitem_ai_magazine_style_resolutions_item -> AIMagazineStyleResolutionItemViewHolder(parent)
            R.layout.shp_listitem_generic_header -> AIMagazineSectionHeaderViewHolder(parent)
            R.layout.shp_listitem_ai_magazine_product_item -> AIMagazineProductViewHolder(parent)
            else -> throw IllegalStateException("Unavailable viewHolder type: $viewType")
        }
        configuration.applyTo(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position) ?: return
        holder.setData(position, model)

        // These casts assume that each model type reports the layout id of its holder, and a
        // mismatch throws ClassCastException.
        if (holder is AIMagazineStyleResolutionItemViewHolder) {
            holder.bind(model as AIMagazineContentUIModel.PicCollage)
        } else if (holder is AIMagazineSectionHeaderViewHolder) {
            holder.bind(model as AIMagazineContentUIModel.SectionHeader)
        } else if (holder is AIMagazineProductViewHolder) {
            // Any other model at a product holder is left with setData only.
            when (model) {
                is AIMagazineContentUIModel.Product -> {
                    holder.bind(model)
                }

                is AIMagazineContentUIModel.RecommendProduct -> {
                    holder.bind(model)
                }

                else -> Unit
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Non-product holders and empty payload lists fall back to a full bind. Otherwise only
        // setData and bindFavoriteState run, whatever the payloads contain. For example, a
        // RecommendProduct at position 5 with one payload has only its favoriteStatus rebound.
        if (payloads.isEmpty() || holder !is AIMagazineProductViewHolder) {
            onBindViewHolder(holder, position)
        } else {
            when (val model = getItem(position)) {
                is AIMagazineContentUIModel.Product -> {
                    holder.setData(position, model)
                    holder.bindFavoriteState(model.favoriteStatus)
                }

                is AIMagazineContentUIModel.RecommendProduct -> {
                    holder.setData(position, model)
                    holder.bindFavoriteState(model.favoriteStatus)
                }

                // Other models never reach a product holder.
                else -> Unit
            }
        }
    }
}
