/*
 * Holds one section's filter type, form type and options; the new-feature badge is off unless set.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

data class FilterSectionConfig(
    val filterType: MNCUiFilter.Type,
    val formType: FilterFormType,
    val options: List<FilterOptionConfig>,
    val showNewFeatureBadge: Boolean = false
)
