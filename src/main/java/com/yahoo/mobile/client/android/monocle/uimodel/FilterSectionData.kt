/*
 * One filter section's type, title, filters and display options; rows default to two columns.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

data class FilterSectionData(
    var type: MNCUiFilter.Type,
    var title: String,
    var uiFilters: List<MNCUiFilter>,
    var targetToOpen: Boolean = false,
    var rowColumns: Int = 2,
    val showNewFeatureBadge: Boolean = false
)
