/*
 * Lists filter options as checkboxes. onCreateViewHolder always builds a CheckBoxViewHolder,
 * getItemViewType reports one constant type for every position, and setData replaces the whole
 * option list.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * An adapter to display a filter using checkboxes.
 */
open class CheckboxOptionAdapter : FilterOptionAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = get(position)
        holder.setData(position, uiModel)
        when (holder) {
            is CheckBoxViewHolder -> holder.bindTo(uiModel, sectionTitle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CheckBoxViewHolder(parent).also { configuration.applyTo(it) }
    }

    /**
     * Clears before adding, so the adapter then holds exactly the given options in their order; an
     * empty list leaves it with no items.
     */
    fun setData(options: List<FilterOptionData>) {
        clear()
        addAll(options)
    }

    companion object {
        const val VIEW_TYPE_CHECK_BOX = 1
    }

    /**
     * The same type for every position lets onCreateViewHolder ignore viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_CHECK_BOX
    }
}
