/*
 * Decides which parts of the filter dialog appear: the location and used-condition sections follow
 * the search's uiSpec flags, and every other section and option is shown. Sections are never
 * updated after a selection.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout

open class DefaultFilterDialogPresenter : FilterDialogPresenter() {
    override fun shouldShowSection(
        conditionData: MNCSearchConditionData,
        filterType: MNCUiFilter.Type
    ): Boolean = when (filterType) {
        MNCUiFilter.Type.Location -> conditionData.uiSpec.isShowLocationFilter()
        MNCUiFilter.Type.UsedCondition -> conditionData.uiSpec.isShowUsedConditionFilters()
        else -> true
    }

    /**
     * Fixed position 2 for the custom filter, whatever the search.
     */
    override fun getCustomFilterPosition(): Int  = 2

    override fun shouldUpdateSection(
        filterSectionLayout: FilterSectionLayout,
        conditionData: MNCSearchConditionData,
        selectedUiFilter: MNCUiFilter
    ): Boolean = false

    override fun shouldShowOption(
        conditionData: MNCSearchConditionData,
        filter: MNCUiFilter
    ): Boolean = true
}
