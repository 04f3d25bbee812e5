/*
 * A RecyclerView row that shows one sub-category's product-list name. The secondary constructor
 * inflates the row layout into the parent, init hands the whole row to eventHub as its clickable
 * view, and bindTo fills the text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSubCategoryBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoSubCategoriesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoSubCategoryViewHolder(private val binding: StoItemSubCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    constructor(parent: ViewGroup) : this(
            StoItemSubCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(data: StoSubCategoriesAdapter.Item.SubCategory) {
        binding.subCategoryName.text = data.category.categoryNameForProductList
    }
}
