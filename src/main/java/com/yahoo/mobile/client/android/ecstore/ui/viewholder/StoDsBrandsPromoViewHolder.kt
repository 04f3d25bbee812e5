/*
 * Hosts a multi-brand promo row whose root view holds a nested clickable RecyclerView. In init,
 * config registers that list as a nested recycler view and gives it to a
 * StoViewHolderStateCallback through keepScrollingState. Binding forwards a PromoBrands value to
 * the root's setData.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsBrandsPromoBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoDsBrandsPromoViewHolder(private val binding: StoItemDsBrandsPromoBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) :
        this(StoItemDsBrandsPromoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        // This runs once per holder, so the nested list registration and the state callback
        // outlive every later bindTo call.
        config {
            setNestedRecyclerViews(listOf(binding.root.getClickableRecyclerView()))
            // getClickableRecyclerView is called again here rather than reused from a local value
            // like the one in StoDsBigPromoBannerViewHolder.
            setStateCallback(StoViewHolderStateCallback().apply { keepScrollingState(binding.root.getClickableRecyclerView()) })
        }
    }

    fun bindTo(brands: PromoBrands) {
        binding.root.setData(brands)
    }
}
