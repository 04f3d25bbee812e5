package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.uimodel.FilterSectionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener

/**
 * Row of the filter dialog holding one filter section layout.
 */
class FilterSectionViewHolder(
    private val layout: FilterSectionLayout
) : RecyclerView.ViewHolder(layout) {

    /**
     * The section works on the condition's own filter set and opens when it is the target to open.
     */
    fun bindTo(
        data: FilterSectionData,
        searchConditionData: MNCSearchConditionData,
        filterSectionExpandListener: FilterSectionLayout.OnFilterSectionExpandListener,
        filterChangedListener: OnFilterChangedListener
    ) {
        layout.setData(
            data,
            searchConditionData,
            searchConditionData.filterSet,
            filterSectionExpandListener,
            filterChangedListener
        )
        layout.setIsExpanded(data.targetToOpen)
    }
}
