/*
 * Shows one top-level category row, registering the whole row as clickable through the event hub.
 * bindTo writes the category's formatted name and switches background, indicator and text color
 * between a selected and an unselected look.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1CategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class L1CategoryViewHolder(private val binding: StoItemL1CategoryBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemL1CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(category: Category, isSelected: Boolean) {
        binding.l1CategoryName.text = category.formattedName

        // Both branches set the same three properties, so a recycled row does not keep the look of
        // its previous binding.
        if (isSelected) {
            itemView.setBackgroundResource(R.color.sto_white)
            binding.l1CategoryIndicator.visibility = View.VISIBLE
            binding.l1CategoryName.setTextColor(color(R.color.sto_store_text))
        } else {
            itemView.setBackgroundResource(android.R.color.transparent)
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            binding.l1CategoryIndicator.visibility = View.INVISIBLE
            binding.l1CategoryName.setTextColor(color(R.color.sto_text_black))
        }


    }
}
