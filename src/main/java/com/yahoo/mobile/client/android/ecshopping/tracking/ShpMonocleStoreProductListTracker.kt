package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Tracker class for products list at Monocle Store tab.
 * @param defaultTracker The tracker for Monocle module.
 * @param trackerCallback The callback receiving the empty and error view events.
 */
class ShpMonocleStoreProductListTracker(
    private val defaultTracker: MNCSrpDefaultTracker,
    private val trackerCallback: ShpMonocleTrackerCallback
) : IMNCSrpTrackerAdapter() {

    /**
     * The callback will be notified from Monocle Module when a category is clicked at Monocle store tab.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        defaultTracker.logCategoryClicked(conditionData, category)
    }

    /**
     * The callback will be notified from Monocle Module when the state of a product list
     * at Monocle store tab returns nil with a specific condition.
     * We pass this behaviour to [trackerCallback].
     */
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        // Empty and error views go to trackerCallback rather than defaultTracker, so the host app
        // decides how they are logged. Clicks and likes keep Monocle's default logging.
        trackerCallback.onLogEmptyView(conditionData)
    }

    /**
     * The callback will be notified from Monocle Module when the state of a product list
     * at Monocle store tab returns something wrong.
     * We pass this behaviour to [trackerCallback].
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    /**
     * The callback will be notified from Monocle Module when a product at Monocle store tab
     * is clicked.
     */
    override fun logItemClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int, targetType: String?) {
        // Arguments are forwarded unchanged, including a null targetType and the position as
        // Monocle reports it.
        defaultTracker.logItemClicked(conditionData, product, position, targetType)
    }

    /**
     * The callback will be notified from Monocle Module when a product get a like at
     * or remove a like from Monocle store tab.
     */
    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, isLiked: Boolean) {
        defaultTracker.logProductLiked(conditionData, product, isLiked)
    }

    /**
     * Screen events from the store tab reach neither defaultTracker nor
     * trackerCallback.onLogScreen, so this tab produces no screen log through this adapter.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // Default nothing when logScreen is invoked from Monocle Store tab.
    }

    /**
     * Position is passed through unchanged, with no re-indexing here.
     */
    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        defaultTracker.logSimilarButtonClicked(conditionData, product, position)
    }
}
