/*
 * Lists a theme's products using one holder type, MiniDetailProductViewHolder. The diff callback
 * lives in the companion object so it exists before the constructor runs. It matches items by
 * productId and compares contents by equality, so a product whose other fields change is rebound
 * in place rather than removed and inserted.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.MiniDetailProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Lists the products of a mini detail theme.
 */
class MiniDetailThemeProductAdapter: ListAdapter<MiniDetailProductUiModel, RecyclerView.ViewHolder>(differ), ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val differ = object : DiffUtil.ItemCallback<MiniDetailProductUiModel>() {
            override fun areContentsTheSame(oldItem: MiniDetailProductUiModel, newItem: MiniDetailProductUiModel): Boolean = oldItem == newItem

            override fun areItemsTheSame(oldItem: MiniDetailProductUiModel, newItem: MiniDetailProductUiModel): Boolean = oldItem.productId == newItem.productId
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = getItem(position)
        // Stores the position and product on the holder before the bind.
        holder.setData(position, product)

        when (holder) {
            is MiniDetailProductViewHolder -> {
                holder.bind(product)
            }
        }

    }

    /**
     * The holder is the same for every viewType, and the configuration is applied before it is
     * returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = MiniDetailProductViewHolder(parent).also {
        configuration.applyTo(it)
    }
}
