/*
 * Shows each filter option as a button: every holder created is a FilterButtonViewHolder passed
 * through the shared configuration, and binding gives it the option plus sectionTitle.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Adapter to display a filter using buttons
 */
class ButtonOptionAdapter : FilterOptionAdapter() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel = get(position)
        holder.setData(position, uiModel)
        // Holders of any other type only get setData.
        when (holder) {
            is FilterButtonViewHolder -> holder.bindTo(uiModel, sectionTitle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterButtonViewHolder(parent).also { configuration.applyTo(it) }
    }
}
