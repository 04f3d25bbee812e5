/*
 * Holds one header row that only shows a title: bindTo writes the given string into the text1 view
 * of the inflated promotion-count layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStorePromotionCountBinding

class StoStoreTemplateHeaderViewHolder(
    private val binding: StoItemStorePromotionCountBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemStorePromotionCountBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(title: String) {
        binding.text1.text = title
    }
}
