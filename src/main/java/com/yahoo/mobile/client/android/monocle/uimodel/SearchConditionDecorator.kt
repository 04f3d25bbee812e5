/*
 * Defines the hooks a search-condition decorator uses to adjust merchant, UI spec, filter
 * sections, filter options and filter sets. Because the class is sealed, its subclasses must sit
 * in this module and package.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import androidx.appcompat.widget.AppCompatCheckBox
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterSectionAdapter

sealed class SearchConditionDecorator {
    abstract fun decorateSearchMerchant(conditionData: MNCSearchConditionData)

    abstract fun decorateUiSpec(conditionData: MNCSearchConditionData)

    /**
     * May return null instead of a map of sections keyed by Int.
     */
    abstract fun createFilterSectionList(conditionData: MNCSearchConditionData, filtersConfiguration: MNCUiFilterSet): Map<Int, FilterSectionData>?

    abstract fun decorateFilterOption(checkBox: AppCompatCheckBox, option: FilterOptionData)

    abstract fun decorateFilterSet(filterSet: MNCUiFilterSet)
    abstract fun decorateFilterSection(conditionData: MNCSearchConditionData, selectedFilter: MNCUiFilter, adapter: FilterSectionAdapter)
}
