/*
 * Serves as the base decorator in which every hook does nothing. Subclasses override only the
 * hooks they need, as the auction decorator does.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import androidx.appcompat.widget.AppCompatCheckBox

import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterSectionAdapter

open class DefaultSearchConditionDecorator : SearchConditionDecorator() {
    override fun decorateUiSpec(conditionData: MNCSearchConditionData) {
    }

    /**
     * Returns null, unlike the auction decorator's empty map.
     */
    override fun createFilterSectionList(
        conditionData: MNCSearchConditionData,
        filtersConfiguration: MNCUiFilterSet
    ): Map<Int, FilterSectionData>? = null

    override fun decorateFilterSection(
        conditionData: MNCSearchConditionData,
        selectedFilter: MNCUiFilter,
        adapter: FilterSectionAdapter
    ) {
    }

    override fun decorateFilterSet(filterSet: MNCUiFilterSet) {
    }

    override fun decorateFilterOption(checkBox: AppCompatCheckBox, option: FilterOptionData) {
    }

    override fun decorateSearchMerchant(conditionData: MNCSearchConditionData) {
    }
}
