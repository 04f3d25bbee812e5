package com.yahoo.mobile.client.android.monocle.view.listener

import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Told by a filter section when the user changes one of its filters. The set holds the section's
 * filters after the change and title is the section title.
 */
interface OnFilterChangedListener {
    fun onFiltersChanged(filterSet: IMNCUiFilterSet, changedFilter: MNCUiFilter, title: String)
}
