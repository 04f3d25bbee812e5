/*
 * Mixes product cards and a see-more-colors footer in one list of ShpAiMagazineContentUIModel,
 * using layout resource ids as view types. Diffing is delegated to
 * ShpAiMagazineStyleUIModelDiffCallback. Binding has two paths: a product holder that gets a
 * non-empty payload list only has its favorite state refreshed, and every other bind falls through
 * to the full two-argument onBindViewHolder.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineStyleUIModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineSeeMoreColorFooterViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class ShpAiMagazineSimilarColorItemsAdapter : ListAdapter<ShpAiMagazineContentUIModel, RecyclerView.ViewHolder>(
    ShpAiMagazineStyleUIModelDiffCallback()
),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * The returned value must be one of the two layout ids handled in onCreateViewHolder, or
     * creation throws IllegalStateException.
     */
    override fun getItemViewType(position: Int): Int {
        val model = requireNotNull(getItem(position))
        return model.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position) ?: return
        // setData runs for both holder types, but only product holders get model-specific binding;
        // the footer gets nothing more here.
        holder.setData(position, model)
        when(holder) {
            is ShpAiMagazineProductViewHolder -> {
                // The cast assumes a product layout type always comes from a Product model; any
                // other model type here throws ClassCastException.
                holder.bind(model as ShpAiMagazineContentUIModel.Product)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, a model reporting R.layout.shp_listitem_ai_magazine_product_item as its
        // viewType gets a ShpAiMagazineProductViewHolder.
        val vh = when(viewType) {
            R.layout.shp_listitem_ai_magazine_product_item -> ShpAiMagazineProductViewHolder(parent)
            R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer -> ShpAiMagazineSeeMoreColorFooterViewHolder(parent)
            else -> throw IllegalStateException("Unavailable viewHolder type: $viewType")
        }

        configuration.applyTo(vh)
        return vh
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payload contents are not inspected: any non-empty list on a product holder is treated as
        // a favorite-only change, so other fields keep their old binding.
        if (payloads.isNotEmpty() && holder is ShpAiMagazineProductViewHolder) {
            // A non-Product model returns early without rebinding, leaving the holder as it was.
            val model = getItem(position) as? ShpAiMagazineContentUIModel.Product ?: return
            holder.setData(position, model)
            holder.bindFavoriteState(model.favoriteStatus)
        } else {
            // Reached with an empty payload list or a footer holder, both of which need a full
            // bind.
            onBindViewHolder(holder, position)
        }
    }
}
