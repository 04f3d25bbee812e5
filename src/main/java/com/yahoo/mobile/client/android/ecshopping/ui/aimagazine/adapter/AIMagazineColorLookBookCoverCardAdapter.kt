/*
 * Lists ColorLookBookCoverCard entries, each shown by an
 * AIMagazineColorLookBookCoverCardViewHolder built from the parent. Every new holder gets the
 * delegated configuration. On bind, the holder receives its position and item through setData
 * before drawing the card.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel.ColorLookBookCoverCard
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorLookBookCoverCardViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class AIMagazineColorLookBookCoverCardAdapter :
    ListAdapter<ColorLookBookCoverCard, AIMagazineColorLookBookCoverCardViewHolder>(
        DiffCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AIMagazineColorLookBookCoverCardViewHolder {
        return AIMagazineColorLookBookCoverCardViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: AIMagazineColorLookBookCoverCardViewHolder, position: Int) {
        // If no item is found at this position, binding is skipped and the holder is left as it
        // was.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        holder.bind(item)
    }

    /**
     * Both checks use full equality. Any change in a card therefore makes it a different item, and
     * areContentsTheSame only ever sees cards that are already equal.
     */
    class DiffCallback : DiffUtil.ItemCallback<ColorLookBookCoverCard>() {
        override fun areItemsTheSame(
            oldItem: ColorLookBookCoverCard,
            newItem: ColorLookBookCoverCard
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ColorLookBookCoverCard,
            newItem: ColorLookBookCoverCard
        ): Boolean {
            return oldItem == newItem
        }
    }
}
