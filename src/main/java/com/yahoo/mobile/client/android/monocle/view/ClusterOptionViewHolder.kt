/*
 * Binds one attribute option into a row showing its cluster name and, when positive, its cluster
 * count in parentheses, with both text views' selected state following whether the option is
 * checked.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

/**
 * A Cluster attribute option view in MNC SndFilter.
 */
internal class ClusterOptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_item_attribute_option_cluster)) {

    /**
     * Registers the whole item view, not only one child, as a clickable view with the event hub.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    private val nameView = itemView.findViewById<TextView>(R.id.ymnc_filter_attribute)
    private val countView = itemView.findViewById<TextView>(R.id.ymnc_filter_cluster_count)

    fun bindTo(option: AttributeOption) {
        nameView.text = option.clusterName

        // Both branches set visibility because recycled holders keep the previous state; e.g. a
        // count of 3 shows "(3)", while 0 or null hides the count view. The trailing lambda after
        // ?: is invoked immediately with ().
        option.clusterCount?.takeIf {
            it > 0
        }?.let { clusterCount ->
            countView.text = String.format("(%d)", clusterCount)
            countView.visibility = View.VISIBLE
        } ?: {
            countView.visibility = View.GONE
        }()

        // Both views take the checked flag so their selected-state styling stays in step.
        nameView.isSelected = option.isChecked
        countView.isSelected = option.isChecked
    }
}
