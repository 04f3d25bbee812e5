/*
 * Shows attribute suggestions in a list row by inflating the ymnc_dd_attribute layout and handing
 * all data to the AttributeDdView inside it. The holder keeps no data of its own, so bindTo passes
 * everything to the view and getAttributeCount reads back from it.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCAttributeSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.view.AttributeDdView

internal class AttributeDdViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_dd_attribute)) {

    private val attributesLayout: AttributeDdView by lazy { itemView.findViewById(R.id.ymnc_attribute_dd) }

    /**
     * Reading attributesLayout here resolves the lazy view during construction, so its inner
     * clickableRecyclerView is handed to config as a nested recycler view before any bind.
     */
    init {
        config {
            nestedRecyclerViews = listOf(attributesLayout.clickableRecyclerView)
        }
    }

    fun bindTo(suggestion: MNCAttributeSuggestion?, displayMode: MNCDisplayMode, predictedCategoryIds: List<String>) {
        attributesLayout.setData(suggestion, displayMode, predictedCategoryIds)
    }

    /**
     * Comes from the view, so it reflects whatever the latest bindTo passed to setData.
     */
    fun getAttributeCount() = attributesLayout.attributeCount
}
