/*
 * Hosts an AttributeSelector from its own layout and turns a search result into that selector's
 * button list. Each setData call merges the filters, passes tracking params and data on, and then
 * scrolls to the last selected attribute. Confirm listeners are passed straight through.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilterMerger
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener

class AttributeSelectorBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily, so the layout inflated in init is already present at first use.
     */
    private val attributeSelector: AttributeSelector by lazy {
        findViewById<AttributeSelector>(R.id.ymnc_attribute_selector)
    }

    init {
        inflate(context, R.layout.ymnc_attribute_selector_bar, this)
    }

    fun setData(
        srpDataSource: MNCSrpDataSource,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
        trackingParams: MNCTrackingParams
    ) {
        // The merged filter list is built from the current conditions and the result's filters,
        // with null for the second argument.
        val merger = MNCSndFilterMerger(conditionData, null, searchResult.sndFilters)
        val filters = merger.merge()

        attributeSelector.setTrackingParams(trackingParams)
        // The rebuild is skipped only when merge returns the same list instance as the previous
        // call.
        attributeSelector.setData(srpDataSource, conditionData, filters, true)

        // This runs on every call, even when the rebuild was skipped.
        attributeSelector.scrollToLastSelectedAttribute()
    }

    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener?) {
        attributeSelector.setOnFilterConfirmListener(listener)
    }
}
