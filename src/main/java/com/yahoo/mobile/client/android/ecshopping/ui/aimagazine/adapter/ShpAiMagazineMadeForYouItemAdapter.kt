/*
 * Builds fixed-size cards for SmartCollectionUiModel entries. Each card starts as a holder from
 * MNCItemInflater's smart collection factory, called with MNCDisplayMode.Grid and 1. The card is
 * resized, then wrapped together with the inflater in ShpAiMagazineMadeForYouItemViewHolder, which
 * is the holder that the adapter binds. Every wrapper gets the delegated configuration at
 * creation. Binding passes position and model to setData and then to bind each time a row is
 * shown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineMadeForYouItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

internal class ShpAiMagazineMadeForYouItemAdapter(
    private val itemInflater: MNCItemInflater
) : ListAdapter<ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel, ShpAiMagazineMadeForYouItemViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShpAiMagazineMadeForYouItemViewHolder {
        // The result is cast to MNCSmartCollectionDd1xViewHolder, so a different holder type from
        // the factory throws ClassCastException here, at creation time.
        val viewHolder = itemInflater.createSmartCollectionDdViewHolder(
            parent,
            MNCDisplayMode.Grid,
            1
        ) as MNCSmartCollectionDd1xViewHolder

        // Width 200 and height 350, both in dp, replace whatever size the inflated layout
        // requested, so every card has the same footprint whatever its content.
        viewHolder.itemView.updateLayoutParams {
            width = getDpInt(200)
            height = getDpInt(350)
        }

        // Configuration is applied to the wrapper, not to the inner holder, once, when it is
        // created.
        return ShpAiMagazineMadeForYouItemViewHolder(viewHolder, itemInflater).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: ShpAiMagazineMadeForYouItemViewHolder, position: Int) {
        // getItem is not null-checked here, so binding relies on the list holding no null entries.
        val model = getItem(position)
        holder.setData(position, model)
        holder.bind(model)
    }

    companion object {
        /**
         * Items match only when fully equal, so any field change is diffed as removing one card
         * and inserting another.
         */
        private val differ = object : DiffUtil.ItemCallback<ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel>() {
            override fun areItemsTheSame(
                oldItem: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel,
                newItem: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel,
                newItem: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel
            ): Boolean = oldItem == newItem
        }
    }
}
