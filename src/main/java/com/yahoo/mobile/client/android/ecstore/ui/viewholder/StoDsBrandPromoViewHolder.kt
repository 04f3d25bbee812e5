/*
 * Inflates a brand promo row, passes the whole item view to the eventHub block's setClickableViews
 * at creation, and binds by forwarding a PromoBrand to the root view's setData.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsBrandPromoBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDsBrandPromoViewHolder(private val binding: StoItemDsBrandPromoBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
        this(StoItemDsBrandPromoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Rebinding a recycled holder only calls setData again; the clickable view set in init stays
     * as it is.
     */
    fun bindTo(brand: PromoBrand) {
        binding.root.setData(brand)
    }
}
