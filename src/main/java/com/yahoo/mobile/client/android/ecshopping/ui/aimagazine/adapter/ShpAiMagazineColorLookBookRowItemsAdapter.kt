/*
 * Feeds a RecyclerView with ShpAiMagazineProduct rows, each shown in one inflated lookbook row
 * layout. ListAdapter diffs each submitted list against the last one using the companion differ,
 * so callers hand over whole lists. Each new holder gets the delegated configuration before it is
 * returned, and binding only touches the one holder type this adapter creates.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorLookBookRowItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

class ShpAiMagazineColorLookBookRowItemsAdapter :
    ListAdapter<ShpAiMagazineProduct, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // onCreateViewHolder only ever builds this holder type, so the check never skips a row
        // here; any other holder would be left unbound rather than failing on a cast.
        if(holder is ShpAiMagazineColorLookBookRowItemViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's own params resolve against it.
        val holder = ShpAiMagazineColorLookBookRowItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_ai_magazine_color_lookbook_row_item, parent, false
            )
        )

        configuration.applyTo(holder)
        return holder
    }

    companion object {

        private val differ: DiffUtil.ItemCallback<ShpAiMagazineProduct> = object : DiffUtil.ItemCallback<ShpAiMagazineProduct>() {
            // Identity is productId alone, so an updated product with the same id is kept as the
            // same row, and only areContentsTheSame decides whether it is rebound.
            override fun areItemsTheSame(
                oldItem: ShpAiMagazineProduct,
                newItem: ShpAiMagazineProduct
            ): Boolean = oldItem.productId == newItem.productId

            // Rebinding depends entirely on ShpAiMagazineProduct's equals.
            override fun areContentsTheSame(
                oldItem: ShpAiMagazineProduct,
                newItem: ShpAiMagazineProduct
            ): Boolean = oldItem == newItem
        }
    }
}
