/*
 * Holds a flat category layout as a RecyclerView item but binds no data of its own.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFlatCategoryBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class StoFlatSubCategoriesButtonViewHolder(binding: StoItemFlatCategoryBinding) :
    RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemFlatCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        // The whole itemView goes to eventHub's setClickableViews, so a tap anywhere on the row
        // counts, not only a child view.
        eventHub { setClickableViews(itemView) }
    }
}
