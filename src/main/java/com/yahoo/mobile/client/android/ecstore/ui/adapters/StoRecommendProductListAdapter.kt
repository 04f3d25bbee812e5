/*
 * Shows recommended products in a RecyclerView, with each row's view and binding coming from the
 * supplied MNCItemInflater. Each holder is created once in the display mode given to the
 * constructor. Each bind passes the product's MNC model and the shared search-condition data to
 * that inflater. Row updates go through ListAdapter's DiffUtil callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoRecommendProductListAdapter(
    private val itemInflater: MNCItemInflater,
    private val conditionData: MNCSearchConditionData,
    private val displayMode: MNCDisplayMode
) : ListAdapter<SearchSdkProduct, MNCItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        /**
         * Rows match on product id, and their contents count as unchanged while the title is
         * equal. A change only in price or image, with the same title, causes no rebind.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<SearchSdkProduct>() {
            override fun areContentsTheSame(oldItem: SearchSdkProduct, newItem: SearchSdkProduct) = oldItem.getTitle() == newItem.getTitle()
            override fun areItemsTheSame(oldItem: SearchSdkProduct, newItem: SearchSdkProduct) = oldItem.getId() == newItem.getId()
        }
    }

    override fun onBindViewHolder(holder: MNCItemViewHolder, position: Int) {
        // If no item is found at this position, the holder keeps its previous content.
        val item = getItem(position) ?: return
        holder.setData(position, item)
        itemInflater.bindProductItemViewHolder(holder, item.getMncProduct(), conditionData, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MNCItemViewHolder {
        // The more button is optional on the inflated holder, so it is registered with the
        // holder's event hub only when present. The shared configuration is applied last, after
        // the hub is set up.
        return itemInflater.createProductItemViewHolder(parent, displayMode, null).also { viewHolder ->
            viewHolder.moreButton?.let { moreButton ->
                viewHolder.eventHub {
                    setClickableViews(moreButton)
                }
            }
            configuration.applyTo(viewHolder)
        }
    }
}
