/*
 * Displays one product tile in a marketing activity list, with the whole item view registered as
 * clickable through the listing event hub. bindTo loads the category image, then fills the store
 * name and item name as text decoded from HTML, and fills the formatted price. Each field is first
 * cleared so that it is only set when the item has a value for it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemMarketingActivityItemBinding
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class MarketingItemViewHolder(private val binding: StoItemMarketingActivityItemBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemMarketingActivityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        // Registered once at creation, so every bind reuses the same click wiring.
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Fields are cleared first, so a recycled holder shows no text from its previous item where
     * the new item has none.
     */
    fun bindTo(marketingItem: MarketingItem) {
        // The image is loaded on every bind without a null check, unlike the text fields below.
        binding.listitemMarketingItemImage.load(marketingItem.catImg)
        binding.marketingItemStoreName.text = null
        binding.marketingItemProductName.text = null
        binding.marketingItemProductPrice.text = null
        if (marketingItem.storeName != null) {
            // Store and item names may contain HTML markup, and fromHtml turns it into styled text
            // instead of showing raw tags.
            binding.marketingItemStoreName.text = marketingItem.storeName.fromHtml()
        }
        if (marketingItem.itemName != null) {
            binding.marketingItemProductName.text = marketingItem.itemName.fromHtml()
        }
        if (marketingItem.itemPrice != null) {
            // The raw price value goes through StringUtils.getPrice for display formatting rather
            // than being shown as is.
            binding.marketingItemProductPrice.text = StringUtils.getPrice(marketingItem.itemPrice)
        }
    }
}
