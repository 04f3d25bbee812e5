/*
 * Draws one first-level category in a list and marks whether it is the selected one. bindTo sets
 * the name, then switches the background, indicator and text colour together. The init block makes
 * the whole row clickable through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1CategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class StoL1CategoryViewHolder(private val binding: StoItemL1CategoryBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(StoItemL1CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub { setClickableViews(itemView) }
    }

    fun bindTo(l1Category: Category, selected: Boolean) {
        binding.l1CategoryName.text = l1Category.formattedName
        // Both branches set all three properties, so a recycled row never keeps an earlier row's
        // selected look.
        if (selected) {
            itemView.setBackgroundResource(R.color.sto_white)
            binding.l1CategoryIndicator.isVisible = true
            binding.l1CategoryName.setTextColor(R.color.sto_store_text.color())
        } else {
            itemView.setBackgroundResource(android.R.color.transparent)
            // isInvisible keeps the indicator's space in the layout, unlike isVisible = false,
            // which would remove it. The name therefore does not shift when selection changes.
            binding.l1CategoryIndicator.isInvisible = true
            binding.l1CategoryName.setTextColor(R.color.sto_text_black.color())
        }
    }
}
