package com.yahoo.mobile.client.android.monocle.uimodel

/**
 * Selects the one option of a single-option sort button. Selecting is all it does: a selected
 * single option is never unselected by a tap.
 */
fun IMNCUiFilterSet.updateSingleOptionFilter(singleOptionId: Int, singleOptionName: String) {
    updateFilter(id = singleOptionId, name = singleOptionName, isAdd = true)
}
