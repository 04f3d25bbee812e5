/*
 * Shows a browsed sub-categories model in a list row whose layout holds its own clickable recycler
 * view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBrowsedSubCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoBrowsedSubCategoriesViewHolder(
    private val binding: StoItemBrowsedSubCategoriesBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemBrowsedSubCategoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        config {
            // Runs once per holder at construction rather than on every bind; the inner recycler
            // view belongs to this holder's inflated layout, so it is the same view for every
            // later bindTo.
            setNestedRecyclerViews(listOf(binding.browsedSubCategoriesLayout.getClickableRecycleView()))
        }
    }

    fun bindTo(browsedSubCategories: BrowsedSubCategories) {
        binding.browsedSubCategoriesLayout.updateBrowsedSubCategories(browsedSubCategories)
    }
}
