/*
 * Shows the number of products in an order by inserting the count into a string resource.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemOrderProductCountBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoOrderProductCountViewHolder(
    private val binding: StoItemOrderProductCountBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemOrderProductCountBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(productCount: Int) {
        // The integer goes straight into the format arguments, so zero and negative counts are
        // shown as given.
        binding.productCount.text = string(R.string.sto_order_product_count, productCount)
    }
}
