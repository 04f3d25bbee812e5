/*
 * Shows a sub-category list inside a RecyclerView row: bindTo hands the category list, which may
 * be null, to the embedded layout, and setOnClickListener passes the click listener to that same
 * layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSubCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoSubCategoriesViewHolder(
        private val binding: StoItemSubCategoriesBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemSubCategoriesBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
    )

    /**
     * Registers a state callback once at construction and asks it to keep the scrolling state of
     * the inner categoryList, apart from what bindTo sets.
     */
    init {
        config {
            val stateCallback = StoViewHolderStateCallback()
            with(binding.subCategoriesLayout.binding) {
                stateCallback.keepScrollingState(categoryList)
            }
            setStateCallback(stateCallback)
        }
    }

    fun bindTo(data: List<StoProductListCategory>?) {
        binding.subCategoriesLayout.setCategories(data)
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setOnClickListener(listener: OnSubCategoriesClickListener?): StoSubCategoriesViewHolder {
        binding.subCategoriesLayout.setOnClickListener(listener)
        return this
    }
}
