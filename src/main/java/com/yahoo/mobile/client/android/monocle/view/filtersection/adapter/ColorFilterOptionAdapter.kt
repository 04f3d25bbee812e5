/*
 * Shows filter options as colour choices. The colour settings map is fixed at construction and
 * goes, with each option's filter and checked state, to a FilterColorOptionViewHolder.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.FilterColorOptionViewHolder
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig

/**
 * The adapter which contains a list of colors as filter options.
 */
class ColorFilterOptionAdapter(
    private val colorConfigs: Map<String, FilterColorConfig>
): FilterOptionAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = get(position)
        holder.setData(position, uiModel)
        when (holder) {
            is FilterColorOptionViewHolder -> {
                // Unlike the button and checkbox adapters, this binding does not pass
                // sectionTitle. It takes the filter, its checked flag and the whole colorConfigs
                // map, which is the same for every position.
                holder.bindTo(
                    filter = uiModel.filter,
                    isChecked = uiModel.isChecked,
                    colorConfigs = colorConfigs
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterColorOptionViewHolder(parent)
            .also { configuration.applyTo(it) }
    }
}
