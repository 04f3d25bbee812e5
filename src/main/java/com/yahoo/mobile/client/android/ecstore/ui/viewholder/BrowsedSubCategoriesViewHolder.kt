/*
 * Shows the browsed sub-categories row by inflating its item layout, passing that layout's inner
 * clickable list to the listing config once per holder, and handing each bound model to the
 * layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBrowsedSubCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class BrowsedSubCategoriesViewHolder(
    private val binding: StoItemBrowsedSubCategoriesBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Runs once per holder instance, not on every bind, so a recycled holder keeps the same nested
     * list registration.
     */
    init {
        config {
            setNestedRecyclerViews(listOf(binding.browsedSubCategoriesLayout.getClickableRecycleView()))
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemBrowsedSubCategoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * The holder keeps no reference to the model; all drawing is left to the layout's update call.
     */
    fun bindTo(browsedSubCategories: BrowsedSubCategories) {
        binding.browsedSubCategoriesLayout.updateBrowsedSubCategories(browsedSubCategories)
    }

}
