package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.FilterSectionData
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener

/**
 * Row of the price-compare filter dialog holding one filter section layout.
 */
class PartnerFilterSectionViewHolder(
    private val layout: FilterSectionLayout
) : RecyclerView.ViewHolder(layout) {

    /**
     * The section works on the partner condition's own filter set and opens when it is the target
     * to open.
     */
    fun bindTo(
        data: FilterSectionData,
        conditionData: MNCPartnerSearchConditionData,
        filterSectionExpandListener: FilterSectionLayout.OnFilterSectionExpandListener,
        filterChangedListener: OnFilterChangedListener
    ) {
        layout.setData(
            data,
            conditionData,
            conditionData.filterSet,
            filterSectionExpandListener,
            filterChangedListener
        )
        layout.setIsExpanded(data.targetToOpen)
    }
}
