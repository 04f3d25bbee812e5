/*
 * Builds rows for smart collection models by taking a grid smart-collection holder from the
 * monocle item inflater and forcing it to a fixed size. The holder is then wrapped in
 * AIMagazineMadeForYouItemViewHolder together with that same inflater. Lists are diffed with one
 * shared companion callback, and each bind records position and model with setData before calling
 * the wrapper's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineMadeForYouItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

internal class AIMagazineMadeForYouItemAdapter : ListAdapter<SmartCollectionUiModel, AIMagazineMadeForYouItemViewHolder>(
    differ
),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Kept in the companion so that all adapter instances share one callback. Equality decides
         * both identity and content, so any field change is seen as a removal plus an insertion.
         */
        private val differ = object : DiffUtil.ItemCallback<SmartCollectionUiModel>() {
            override fun areItemsTheSame(oldItem: SmartCollectionUiModel, newItem: SmartCollectionUiModel): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: SmartCollectionUiModel, newItem: SmartCollectionUiModel): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIMagazineMadeForYouItemViewHolder {
        val itemFactory = MonocleUtils.getMonocleItemInflater(parent.context)
        // Asks for the Grid display mode with a count of 1, then casts the result. If the inflater
        // returns another holder class, the cast throws ClassCastException.
        val contentViewHolder = itemFactory
            .createSmartCollectionDdViewHolder(
                parent,
                MNCDisplayMode.Grid,
                1
            ) as MNCSmartCollectionDd1xViewHolder
        contentViewHolder.apply {
            // Overrides the inflated size to 200 by 350 dp, converted to pixels by getDpInt. The
            // params are assigned back so that the view takes the new size, because setting
            // layoutParams requests a new layout.
            itemView.layoutParams.apply {
                width = getDpInt(200)
                height = getDpInt(350)
            }.let { params ->
                itemView.layoutParams = params
            }
        }

        return AIMagazineMadeForYouItemViewHolder(contentViewHolder, itemFactory).apply {
            configuration.applyTo(this)
        }
    }

    /**
     * Unlike the sibling adapters, there is no null check on the item before it is bound.
     */
    override fun onBindViewHolder(holder: AIMagazineMadeForYouItemViewHolder, position: Int) {
        val model = getItem(position)
        holder.setData(position, model)
        holder.bind(model)
    }
}
