/*
 * Feeds a list of products into compare rows using ListAdapter diffing, where products are matched
 * and judged unchanged by id alone. Each holder gets the delegated adapter configuration once, at
 * creation. Each bind passes the position and product to the holder through setData, then loads
 * the product image.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class CompareProductsAdapter: ListAdapter<MNCProduct, CompareProductsViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Both callbacks compare only id, so a product that keeps its id but changes other fields
         * counts as unchanged and is not rebound.
         */
        private val differ = object : DiffUtil.ItemCallback<MNCProduct>() {
            override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct) =
                oldItem.id == newItem.id
        }
    }

    override fun onBindViewHolder(holder: CompareProductsViewHolder, position: Int) {
        val product = getItem(position)
        holder.setData(position, product)
        holder.bindTo(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompareProductsViewHolder {
        // The configuration comes from the DefaultConfigurableAdapter delegate and is applied once
        // per created holder, not on every bind.
        return CompareProductsViewHolder(parent).apply {
            configuration.applyTo(this)
        }
    }
}
