/*
 * Tunes the default filter dialog presenter for Sas searches. It hides the campaign option when
 * the search already has a campaign, and it decides whether an attribute section refreshes after a
 * filter is picked. It also places custom filters at position 1. Every other case falls back to
 * the base presenter.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout

object SasDialogPresenter: DefaultFilterDialogPresenter() {

    override fun shouldShowOption(conditionData: MNCSearchConditionData, filter: MNCUiFilter): Boolean {
        return if(filter.id == R.id.ymnc_filter_type_has_campaign && conditionData.campaign != null) {
            // hide campaign option for campaign search
            false
        } else {
            super.shouldShowOption(conditionData, filter)
        }
    }

    override fun shouldUpdateSection(filterSectionLayout: FilterSectionLayout,
                                     conditionData: MNCSearchConditionData,
                                     selectedUiFilter: MNCUiFilter): Boolean {

        // An update happens only when all of these hold: the picked filter is an attribute, the
        // section has filters, and its first filter is an attribute. The section must also either
        // lack the picked option or have nothing selected. A null filter list leaves the result
        // false.
        var shouldUpdate = false

        // update only an attribute section that doesn't contain the selected attribute filter
        // or has nothing selected
        if (selectedUiFilter.type == MNCUiFilter.Type.Attribute) {
            filterSectionLayout.filters?.apply {

                val section = firstOrNull()
                if (section != null
                        && section.type == MNCUiFilter.Type.Attribute
                        && (!filterSectionLayout.containsOptionFilter(selectedUiFilter)
                        || filterSectionLayout.selectedCount == 0)) {
                    shouldUpdate = true
                }
            }
        }

        return shouldUpdate
    }

    /**
     * Custom filters are always inserted at index 1.
     */
    override fun getCustomFilterPosition(): Int = 1
}
