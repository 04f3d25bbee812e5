/*
 * Shows one category tile. The whole item view is registered as clickable once, in init. bindTo
 * loads the image URL and sets the title text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class StoDsCategoryViewHolder(
    private val binding: StoItemDsCategoryBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(dsCategory: DsCategory) {
        binding.ivCategoryImg.load(dsCategory.imgUrl)
        // Each '#' becomes a line break, so "Home#Living" shows on two lines. A null title sets
        // the text to null, which leaves the TextView empty.
        binding.tvCategoryTitle.text = dsCategory.title?.replace("#", "\n")
    }
}
