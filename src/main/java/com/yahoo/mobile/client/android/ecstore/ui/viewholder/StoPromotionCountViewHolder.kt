/*
 * Shows one header line in a list, formatting the store's promotion count into a string resource.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStorePromotionCountBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Sto store promotion count viewholder
 */
class StoPromotionCountViewHolder(
    private val binding: StoItemStorePromotionCountBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates with attachToParent false, because RecyclerView attaches the item view itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemStorePromotionCountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * The count fills the placeholder of sto_store_promotions_header.
     */
    fun bindTo(count: Int) {
        binding.text1.text =
            string(
                R.string.sto_store_promotions_header,
                count
            )
    }
}
