/*
 * Lists color look-book rows, building one ShpAiMagazineColorLookBookRowViewHolder per row from
 * the parent, with the delegated configuration applied. Binding hands each non-null row straight
 * to the holder, without the setData call that the cover-card adapter makes. Submitted lists are
 * diffed with DiffCallback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorLookBookRowViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

@StabilityInferred(parameters = 0)
class ShpAiMagazineColorLookBookRowAdapter :
    ListAdapter<ShpAiMagazineUIModel.ColorLookBookRow, ShpAiMagazineColorLookBookRowViewHolder>(
        DiffCallback(),
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(
        holder: ShpAiMagazineColorLookBookRowViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        // Null rows are skipped, so the holder keeps its previous content.
        if (item != null) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ShpAiMagazineColorLookBookRowViewHolder {
        // Configuration is applied once per created holder, not on rebinds.
        return ShpAiMagazineColorLookBookRowViewHolder(parent).apply(configuration::applyTo)
    }

    @StabilityInferred(parameters = 1)
    class DiffCallback : DiffUtil.ItemCallback<ShpAiMagazineUIModel.ColorLookBookRow>() {

        /**
         * Rows match only when fully equal, so any change replaces the row instead of rebinding
         * it.
         */
        override fun areItemsTheSame(
            oldItem: ShpAiMagazineUIModel.ColorLookBookRow,
            newItem: ShpAiMagazineUIModel.ColorLookBookRow,
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ShpAiMagazineUIModel.ColorLookBookRow,
            newItem: ShpAiMagazineUIModel.ColorLookBookRow,
        ): Boolean {
            // equals is the same test as identity, so this returns true whenever DiffUtil reaches
            // it.
            return oldItem.equals(newItem)
        }
    }
}
