/*
 * Shows the AIMagazineProduct items inside one look-book row. Each product is bound into an
 * AIMagazineColorLookBookRowItemViewHolder inflated from a fixed layout. Products are matched by
 * productId, so edits to a known product rebind its existing cell.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorLookBookRowItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

internal class AIMagazineColorLookBookRowItemsAdapter :
    ListAdapter<AIMagazineProduct, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * No setData call is made here, so only holders of the row-item type do anything with the
     * product.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as? AIMagazineColorLookBookRowItemViewHolder)?.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The inflated layout keeps its own size parameters; nothing is resized here, unlike the
        // color grids.
        return AIMagazineColorLookBookRowItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.shp_listitem_ai_magazine_color_lookbook_row_item,
                    parent,
                    false
                )
        ).also { configuration.applyTo(it) }
    }

    companion object {
        private val differ = object : DiffUtil.ItemCallback<AIMagazineProduct>() {
            override fun areItemsTheSame(
                oldItem: AIMagazineProduct,
                newItem: AIMagazineProduct
            ): Boolean {
                // A product with the same productId is treated as the same entry even if other
                // fields differ. The equals check below then decides whether it needs rebinding.
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(
                oldItem: AIMagazineProduct,
                newItem: AIMagazineProduct
            ): Boolean {
                return oldItem.equals(newItem)
            }
        }
    }
}
