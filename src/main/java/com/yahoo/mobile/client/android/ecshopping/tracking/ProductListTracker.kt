/*
 * Passes search-result tracking events on to a TrackerCallback. Empty and error views are
 * forwarded as they are. The screen event is forwarded only when a search result exists. Every
 * other event keeps the IMNCSrpTrackerAdapter behavior.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductListTracker(
        private val trackerCallback: TrackerCallback
) : IMNCSrpTrackerAdapter() {

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogEmptyView(conditionData)
    }

    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // A null result returns early, so onLogScreen only ever receives a non-null searchResult.
        searchResult ?: return

        trackerCallback.onLogScreen(conditionData, searchResult)
    }
}
