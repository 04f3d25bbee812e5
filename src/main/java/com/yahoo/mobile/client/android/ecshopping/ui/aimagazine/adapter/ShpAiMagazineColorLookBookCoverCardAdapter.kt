/*
 * Lists color look-book cover cards, creating one ShpAiMagazineColorLookBookCoverCardViewHolder
 * per card from the parent and applying the delegated adapter configuration to it. Binding passes
 * each card to setData and then to the holder's bind. Submitted lists are diffed with
 * DiffCallback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorLookBookCoverCardViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

@StabilityInferred(parameters = 0)
class ShpAiMagazineColorLookBookCoverCardAdapter :
    ListAdapter<ShpAiMagazineUIModel.ColorLookBookCoverCard, ShpAiMagazineColorLookBookCoverCardViewHolder>(
        DiffCallback(),
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(
        holder: ShpAiMagazineColorLookBookCoverCardViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        // A null item is skipped, and the recycled holder keeps whatever it last bound.
        if (item != null) {
            // setData receives the position and card before bind draws it.
            holder.setData(position, item)
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ShpAiMagazineColorLookBookCoverCardViewHolder {
        return ShpAiMagazineColorLookBookCoverCardViewHolder(parent).apply(configuration::applyTo)
    }

    @StabilityInferred(parameters = 1)
    class DiffCallback : DiffUtil.ItemCallback<ShpAiMagazineUIModel.ColorLookBookCoverCard>() {

        /**
         * Identity is full equality, so a card with any field changed is diffed as removed and
         * reinserted rather than updated in place. areContentsTheSame is reached only for equal
         * cards and so returns true there.
         */
        override fun areItemsTheSame(
            oldItem: ShpAiMagazineUIModel.ColorLookBookCoverCard,
            newItem: ShpAiMagazineUIModel.ColorLookBookCoverCard,
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ShpAiMagazineUIModel.ColorLookBookCoverCard,
            newItem: ShpAiMagazineUIModel.ColorLookBookCoverCard,
        ): Boolean {
            return oldItem == newItem
        }
    }
}
