/*
 * Adapts the Monocle search result tracker to a ShpMonocleTrackerCallback. It forwards screen,
 * error and empty events unchanged to the callback passed in at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 0)
class ShpMonocleProductListTracker(
    private val trackerCallback: ShpMonocleTrackerCallback
) : IMNCSrpTrackerAdapter() {

    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // Only a non-null result is forwarded, so a screen with no result yet logs nothing here.
        // The error and empty views below are passed on unconditionally.
        searchResult ?: return
        trackerCallback.onLogScreen(conditionData, searchResult)
    }

    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogEmptyView(conditionData)
    }
}
