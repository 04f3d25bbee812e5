/*
 * Shows FashionSmartCollections models as rows of AIMagazineMadeForYouViewHolder, and uses
 * DiffUtil to work out row changes when a new list is submitted. Each holder gets the adapter's
 * configuration once when it is created. Each bind first records position and model with setData
 * and then calls the holder's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineMadeForYouViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * adapter for AI Magazine Made For You listing.
 */
internal class AIMagazineMadeForYouAdapter :
    ListAdapter<AIMagazineUIModel.FashionSmartCollections, AIMagazineMadeForYouViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Both checks use full equality, so a model whose fields change counts as a different item,
     * and DiffUtil reports a removal plus an insertion instead of an in-place change.
     */
    class DiffCallback : DiffUtil.ItemCallback<AIMagazineUIModel.FashionSmartCollections>() {

        override fun areItemsTheSame(
            oldItem: AIMagazineUIModel.FashionSmartCollections,
            newItem: AIMagazineUIModel.FashionSmartCollections
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AIMagazineUIModel.FashionSmartCollections,
            newItem: AIMagazineUIModel.FashionSmartCollections
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The view type comes from the model, and requireNotNull throws if the item at this position
     * is null.
     */
    override fun getItemViewType(position: Int): Int = requireNotNull(getItem(position)).viewType

    /**
     * viewType is not read here, so every row gets the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIMagazineMadeForYouViewHolder {
        val viewHolder = AIMagazineMadeForYouViewHolder(parent)
        configuration.applyTo(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(holder: AIMagazineMadeForYouViewHolder, position: Int) {
        val model = getItem(position) ?: return
        holder.setData(position, model)
        holder.bind(model)
    }
}
