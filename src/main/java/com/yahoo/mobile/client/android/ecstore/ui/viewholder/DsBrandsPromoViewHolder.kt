/*
 * Holds a brands-promo row whose root view does all the work: bindTo passes the PromoBrands data
 * to it, and the holder exposes the root's inner RecyclerView for click handling.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsBrandsPromoBinding
import com.yahoo.mobile.client.android.ecstore.models.PromoBrands
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsBrandsPromoViewHolder(private val binding: StoItemDsBrandsPromoBinding) :
    BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsBrandsPromoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(brands: PromoBrands) {
        binding.root.setData(brands)
    }

    /**
     * Returns the nested list owned by the root view; the holder keeps no list of its own.
     */
    override fun getClickableRecyclerView(): RecyclerView {
        return binding.root.getClickableRecyclerView()
    }
}
