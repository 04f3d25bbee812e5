package com.yahoo.mobile.client.android.monocle.view.listener

import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet

/**
 * Told when the user confirms a filter dialog or selector. The set holds the filters as confirmed
 * for the given filter type.
 */
interface IMNCOnFilterConfirmListener {
    fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet)
}
