package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Screen tracking of the search box: told when the search start screen is shown.
 */
interface IMNCSearchViewTracker {
    fun logScreen(conditionData: MNCSearchConditionData)
}
