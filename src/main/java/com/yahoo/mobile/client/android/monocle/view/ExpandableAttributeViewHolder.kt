/*
 * An attribute row whose height switches between the collapsed and expanded pixel values given at
 * construction, following the filter's isExpanded flag after the base binding has run.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter

internal class ExpandableAttributeViewHolder(parent: ViewGroup, private val collapsedHeight: Int, private val expandedHeight: Int) :
    AttributeViewHolder(parent) {
    override fun bindTo(data: MNCSndFilter) {
        super.bindTo(data)
        val previousLayoutParams = itemView.layoutParams
        // The height is changed only for RecyclerView.LayoutParams, and any other params are left
        // alone. The params are reassigned so the view lays itself out again.
        if (previousLayoutParams is RecyclerView.LayoutParams) {
            previousLayoutParams.height =
                (if (data.isExpanded) expandedHeight else collapsedHeight)
            itemView.layoutParams = previousLayoutParams
        }
    }
}
