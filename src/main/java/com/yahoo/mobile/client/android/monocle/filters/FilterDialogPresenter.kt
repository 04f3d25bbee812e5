package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout

/**
 * Provides the configuration for handling specific UI behavior for certain types of filters
 */
sealed class FilterDialogPresenter {
    /**
     * Decides whether the section for filterType is shown at all for the current search condition.
     */
    abstract fun shouldShowSection(
        conditionData: MNCSearchConditionData,
        filterType: MNCUiFilter.Type
    ): Boolean

    /**
     * Checked per option, so one option can be hidden while its section stays visible.
     */
    abstract fun shouldShowOption(
        conditionData: MNCSearchConditionData,
        filter: MNCUiFilter
    ): Boolean

    /**
     * Custom filter is the filter that is handled differently than other filters, e.g. MinPrice, MaxPrice
     * This function returns the position of the custom filter in the current filter dialog
     */
    abstract fun getCustomFilterPosition(): Int

    /**
     * Decides whether a selection in one filter should refresh the given section.
     */
    abstract fun shouldUpdateSection(
        filterSectionLayout: FilterSectionLayout,
        conditionData: MNCSearchConditionData,
        selectedUiFilter: MNCUiFilter
    ): Boolean
}
