/*
 * Binds one marketing item row: a category image plus store name, product name and price. The text
 * fields are cleared on every bind and then filled only from the fields that are present. The
 * whole row is registered as clickable through eventHub once.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMarketingActivityItemBinding
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoMarketingItemViewHolder(private val binding: StoItemMarketingActivityItemBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemMarketingActivityItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(marketingItem: MarketingItem) {
        // The image is loaded from catImg on every bind, even though the text fields below may
        // stay empty.
        binding.listitemMarketingItemImage.load(marketingItem.catImg)
        // Each field is cleared first, so a recycled row shows no old store
        // name, product name or price where the new item has none.
        binding.marketingItemStoreName.text = null
        binding.marketingItemProductName.text = null
        binding.marketingItemProductPrice.text = null
        marketingItem.storeName?.let {
            // The store name goes through decodeHtmlText before display, and the product name
            // below is handled the same way.
            binding.marketingItemStoreName.text = it.decodeHtmlText()
        }
        marketingItem.itemName?.let {
            binding.marketingItemProductName.text = it.decodeHtmlText()
        }
        marketingItem.itemPrice?.let {
            // The raw itemPrice is turned into display text by the price() extension, not shown as
            // is.
            binding.marketingItemProductPrice.text = it.price()
        }
    }

    init {
        // The click setup runs once per holder, so it covers every item later bound to this row.
        eventHub {
            setClickableViews(itemView)
        }
    }
}
