/*
 * Backs the keyword drop-down list, holding its items itself because it delegates MutableList<Any>
 * to a DefaultDataSet, so callers edit it like a list. Each item's class picks its view type,
 * onCreateViewHolder builds the matching holder and applies the shared configuration, and
 * onBindViewHolder passes every item through setData before filling keyword text.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.holder.KeywordDdImageSearchEntranceGridViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.KeywordDdImageSearchEntranceListViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.ImageSearchEntrance

/**
 * Adapter for keyword drop down item.
 *
 */
internal class KeywordDdItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter, MutableList<Any> by DefaultDataSet() {

    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards;
     * null leaves keyword items at the flexbox fallback width.
     */
    var itemMaxWidth: Int? = null

    /**
     * Holds the configuration this adapter exposes below, so applyTo in onCreateViewHolder uses
     * the same settings callers read.
     */
    private val configurableAdapter = DefaultConfigurableAdapter()
    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    override fun getItemViewType(position: Int): Int {
        val item = get(position)
        // Only String and ImageSearchEntrance items are accepted; anything else throws. Example:
        // an ImageSearchEntrance whose displayMode is Grid gives view type 2, any other mode gives
        // 3.
        return when (item) {
            is String -> VIEW_TYPE_KEYWORD
            is ImageSearchEntrance -> if (item.displayMode == MNCDisplayMode.Grid) {
                VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID
            } else {
                VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST
            }

            else -> throw IllegalStateException("Unsupported view type at position: $position")
        }
    }

    override fun getItemCount(): Int {
        return size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            // The width cap is applied only when the inflated item's layout params are flexbox
            // params; otherwise the holder is returned untouched.
            VIEW_TYPE_KEYWORD -> KeywordDdItemViewHolder(parent).apply {
                (itemView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.let { layoutParams ->
                    // Falls back to flexbox's maximum item size (0x00FFFFFF)
                    layoutParams.maxWidth = itemMaxWidth ?: 16777215
                    // Reassigning the params makes the view take up the new maximum width.
                    itemView.layoutParams = layoutParams
                }
            }

            VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST -> KeywordDdImageSearchEntranceListViewHolder(
                parent
            )

            VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID -> KeywordDdImageSearchEntranceGridViewHolder(
                parent
            )

            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
        // Runs for every holder type, so keyword and entrance holders all get the same
        // configuration.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        setData(holder, position, item)

        // Only keyword holders are bound here; entrance holders get nothing beyond the setData
        // call above.
        when (holder) {
            is KeywordDdItemViewHolder -> holder.bindTo(item as String)
        }
    }

    companion object {
        /**
         * These values are compared only inside this adapter, so they only need to be distinct.
         */
        private const val VIEW_TYPE_KEYWORD = 1
        private const val VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_GRID = 2
        private const val VIEW_TYPE_IMAGE_SEARCH_ENTRANCE_LIST = 3
    }

}
