/*
 * Displays bank promotions through a ListAdapter, one StoBankPromotionViewHolder per item. The
 * shared configuration is applied when each holder is created, and each non-null item is passed to
 * setData and then to bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecstore.models.BankPromotion
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBankPromotionViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoBankPromotionListAdapter : ListAdapter<BankPromotion, StoBankPromotionViewHolder>(diffCallback),
        ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<BankPromotion>() {
            override fun areItemsTheSame(oldItem: BankPromotion, newItem: BankPromotion): Boolean {
                // An item only matches itself, by reference
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: BankPromotion, newItem: BankPromotion): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoBankPromotionViewHolder {
        return StoBankPromotionViewHolder(parent).also {
            // The configuration is applied once per holder, at creation, not on each bind.
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: StoBankPromotionViewHolder, position: Int) {
        getItem(position)?.let {
            holder.setData(position, it)
            holder.bindTo(it)
        }
    }
}
