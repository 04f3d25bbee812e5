/*
 * Routes store product-list tracking events to two places. Empty and error views go to the
 * TrackerCallback. Item, category and similar-button clicks and likes are passed unchanged to the
 * MNCSrpDefaultTracker. logScreen is overridden to do nothing, so this tracker never reports a
 * screen, whereas ProductListTracker forwards it. Events that are not overridden keep the
 * IMNCSrpTrackerAdapter behavior.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoreProductListTracker(
        private val defaultTracker: MNCSrpDefaultTracker,
        private val trackerCallback: TrackerCallback
) : IMNCSrpTrackerAdapter() {

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogEmptyView(conditionData)
    }

    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    /**
     * All arguments, including a null pageIdentifier, are passed through unchanged.
     */
    override fun logItemClicked(conditionData: MNCSearchConditionData, product: MNCProduct, positionInList: Int, pageIdentifier: String?) {
        defaultTracker.logItemClicked(conditionData, product, positionInList, pageIdentifier)
    }

    /**
     * category is nullable and is forwarded as it is, null included.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        defaultTracker.logCategoryClicked(conditionData, category)
    }

    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, positionInList: Int) {
        defaultTracker.logSimilarButtonClicked(conditionData, product, positionInList)
    }

    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, liked: Boolean) {
        defaultTracker.logProductLiked(conditionData, product, liked)
    }

    /**
     * Returns Unit without logging, whether searchResult is null or not.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) = Unit
}
