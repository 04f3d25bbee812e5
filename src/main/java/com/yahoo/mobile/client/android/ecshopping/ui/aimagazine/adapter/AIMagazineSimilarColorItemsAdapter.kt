/*
 * Shows AIMagazineContentUIModel entries as product cards plus a see-more-colors footer. The
 * holder is chosen from each model's viewType, which must equal one of the two layout resource
 * ids. A full bind runs setData and, for product cards only, the holder's bind. A bind with
 * payloads refreshes only a product's favorite state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineStyleUIModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineSeeMoreColorFooterViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class AIMagazineSimilarColorItemsAdapter : ListAdapter<AIMagazineContentUIModel, RecyclerView.ViewHolder>(
    AIMagazineStyleUIModelDiffCallback()
),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other viewType makes this throw IllegalStateException, so each model must report one
        // of these layout ids.
        val viewHolder = when (viewType) {
            R.layout.shp_listitem_ai_magazine_product_item -> AIMagazineProductViewHolder(parent)
            R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer -> AIMagazineSeeMoreColorFooterViewHolder(parent)
            else -> throw IllegalStateException("Unavailable viewHolder type: $viewType")
        }
        configuration.applyTo(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position) ?: return
        holder.setData(position, model)

        // The footer holder receives only setData. A model that is not a Product at a product
        // holder's position makes this cast throw.
        if (holder is AIMagazineProductViewHolder) {
            holder.bind(model as AIMagazineContentUIModel.Product)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload list takes the partial path, and the payload objects are not
        // inspected. For example, a Product at position 3 bound with one payload gets setData and
        // bindFavoriteState, and the rest of the card stays as it was last bound.
        if (payloads.isEmpty() || holder !is AIMagazineProductViewHolder) {
            onBindViewHolder(holder, position)
        } else {
            // If the item is not a Product, nothing is rebound.
            val model = when (val item = getItem(position)) {
                is AIMagazineContentUIModel.Product -> item
                else -> null
            } ?: return
            holder.setData(position, model)
            holder.bindFavoriteState(model.favoriteStatus)
        }
    }
}
