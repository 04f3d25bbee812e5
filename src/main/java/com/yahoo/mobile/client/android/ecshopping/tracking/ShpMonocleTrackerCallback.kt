/*
 * Declares where Monocle trackers hand on empty-view, error-view and screen events. The store
 * product list tracker forwards only the empty and error events.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Callback receiving tracking events passed on from Monocle trackers.
 */
interface ShpMonocleTrackerCallback {
    fun onLogEmptyView(conditionData: MNCSearchConditionData)
    fun onLogErrorView(conditionData: MNCSearchConditionData)
    fun onLogScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult)
}
