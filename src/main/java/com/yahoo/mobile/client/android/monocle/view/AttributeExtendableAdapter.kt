/*
 * Extends AttributeAdapter so that every item is an ExpandableAttributeViewHolder built with the
 * collapsed and expanded heights fixed at construction. Binding reads the MNCSndFilter at the
 * position from dataSet. It passes that filter to setData, and also to bindTo when the holder is
 * expandable.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter

/**
 * Attribute adapter whose items switch between a collapsed and an expanded height.
 */
class AttributeExtendableAdapter(
    private val collapsedHeight: Int,
    private val expandedHeight: Int
): AttributeAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExpandableAttributeViewHolder(parent, collapsedHeight, expandedHeight).apply {
            // The shared configuration is applied to each new holder before it is returned.
            configuration.applyTo(this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sndFilter: MNCSndFilter = dataSet[position]
        holder.setData(position, sndFilter)
        if (holder is ExpandableAttributeViewHolder) {
            holder.bindTo(sndFilter)
        }
    }
}
