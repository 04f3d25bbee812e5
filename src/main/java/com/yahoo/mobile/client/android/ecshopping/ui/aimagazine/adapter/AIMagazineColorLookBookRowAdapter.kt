/*
 * Lists ColorLookBookRow entries in AIMagazineColorLookBookRowViewHolder instances built from the
 * parent. Each holder is configured on creation and given its row on bind. Unlike the cover-card
 * adapter, no position or item is attached to the holder through setData.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorLookBookRowViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

internal class AIMagazineColorLookBookRowAdapter :
    ListAdapter<AIMagazineUIModel.ColorLookBookRow, AIMagazineColorLookBookRowViewHolder>(
        DiffCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AIMagazineColorLookBookRowViewHolder {
        return AIMagazineColorLookBookRowViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: AIMagazineColorLookBookRowViewHolder, position: Int) {
        // If no row is found at this position, binding is skipped without touching the holder.
        val item = getItem(position) ?: return
        holder.bind(item)
    }

    /**
     * Identity and contents both rely on equals. A row whose data changes is removed and inserted
     * again, not rebound in place.
     */
    class DiffCallback : DiffUtil.ItemCallback<AIMagazineUIModel.ColorLookBookRow>() {
        override fun areItemsTheSame(
            oldItem: AIMagazineUIModel.ColorLookBookRow,
            newItem: AIMagazineUIModel.ColorLookBookRow
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: AIMagazineUIModel.ColorLookBookRow,
            newItem: AIMagazineUIModel.ColorLookBookRow
        ): Boolean {
            return oldItem.equals(newItem)
        }
    }
}
