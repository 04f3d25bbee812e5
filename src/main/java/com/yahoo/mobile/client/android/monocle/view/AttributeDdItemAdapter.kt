/*
 * Feeds a flexbox-laid-out RecyclerView with a mixed list of MNCUiFilter attribute chips and
 * ImageSearchEntrance items. The list is a delegated MutableList, so callers fill it with
 * clear/add/addAll and then notify the adapter themselves. getItemViewType maps each element's
 * class to one of three view types, using the display mode for the entrance. onCreateViewHolder
 * builds the matching holder. Only attribute holders get the itemMaxWidth cap and a bindTo call,
 * while every holder gets setData and the shared configuration.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.AttributeDdImageSearchEntranceGridViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AttributeDdImageSearchEntranceListViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.ImageSearchEntrance
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

class AttributeDdItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<Any> by DefaultDataSet() {

    companion object {
        private const val VIEW_TYPE_ATTRIBUTE_VALUE = 1
        private const val VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID = 2
        private const val VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST = 3
    }

    /**
     * Upper bound on each attribute chip's width. It is read only in onCreateViewHolder, so a new
     * value reaches only holders created afterwards, and recycled holders keep their old cap.
     */
    var itemMaxWidth: Int? = null

    override fun getItemCount(): Int = size

    override fun getItemViewType(position: Int): Int {
        // Any element other than MNCUiFilter or ImageSearchEntrance throws IllegalStateException,
        // so the list must hold only those two types.
        return when (val item = get(position)) {
            is MNCUiFilter -> VIEW_TYPE_ATTRIBUTE_VALUE
            is ImageSearchEntrance -> if (item.displayMode == MNCDisplayMode.Grid)
                VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID else VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST
            else -> error("Unsupported view type at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)
        // The cast holds because this holder type is created only for VIEW_TYPE_ATTRIBUTE_VALUE,
        // which is chosen only for MNCUiFilter items.
        if (holder is AttributeDdItemViewHolder) {
            holder.bindTo(item as MNCUiFilter)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_ATTRIBUTE_VALUE -> AttributeDdItemViewHolder(parent).apply {
                (itemView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.let {
                    it.maxWidth = itemMaxWidth ?: 16777215
                    // Reassigning the params makes the view pick up the changed max width.
                    itemView.layoutParams = it
                }
            }
            VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID -> AttributeDdImageSearchEntranceGridViewHolder(parent)
            VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST -> AttributeDdImageSearchEntranceListViewHolder(parent)
            else -> error("Unsupported view type: $viewType")
        }
        // Applied to every holder type, after the attribute width cap has been set.
        configuration.applyTo(holder)
        return holder
    }
}
