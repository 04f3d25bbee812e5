/*
 * Binds one list row that holds an attribute filter selector for a search results page. On each
 * bind, filters built from the current search conditions and the result's sndFilters are merged,
 * then handed to the selector together with the data source and tracking parameters, and the
 * selector is scrolled to its last chosen attribute. The confirm listener is passed straight
 * through to the selector.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilterMerger
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.AttributeSelector
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener

class AttributeSelectorViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_attribute_selector)) {

    /**
     * Lazy, so the view lookup runs once on first use, after the constructor has inflated
     * itemView.
     */
    private val attributeSelector by lazy { itemView.findViewById<AttributeSelector>(R.id
        .ymnc_attribute_selector) }

    /**
     * Filters are rebuilt on every bind, so a recycled holder shows the filters of the result it
     * is bound to now; scrolling comes last, after setData has loaded them.
     */
    fun bindTo(
        srpDataSource: MNCSrpDataSource,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
        trackingParams: MNCTrackingParams
    ) {
        val filters = MNCSndFilterMerger(conditionData, null, searchResult.sndFilters).merge()
        attributeSelector.setTrackingParams(trackingParams)
        attributeSelector.setData(srpDataSource, conditionData, filters, true)
        attributeSelector.scrollToLastSelectedAttribute()
    }

    /**
     * A null listener is forwarded unchanged to the selector.
     */
    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener?) {
        attributeSelector.setOnFilterConfirmListener(listener)
    }

}
