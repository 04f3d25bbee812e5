/*
 * Shows a section's options as radio buttons. Every position uses one holder type, and each option
 * is bound together with sectionTitle.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Adapter of radio button option views.
 */
class RadioButtonOptionAdapter : FilterOptionAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        get(position).let {
            // setData runs for every holder, while bindTo runs only for RadioButtonViewHolder.
            setData(holder, position, it)
            if (holder is RadioButtonViewHolder) {
                holder.bindTo(it, sectionTitle)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RadioButtonViewHolder(parent).apply { configuration.applyTo(this) }
    }
}
