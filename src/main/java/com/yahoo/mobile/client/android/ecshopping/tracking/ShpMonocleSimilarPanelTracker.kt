/*
 * Implements the similar products panel tracker with logScreen as its only active method. That
 * method sends a Firebase screen view for the similar products page in the search content group.
 * Every other callback, from likes and sorting to item clicks, impressions and dismissal, has an
 * empty body, so those panel events produce no tracking from this class.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSimilarPanelTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

@StabilityInferred(parameters = 1)
class ShpMonocleSimilarPanelTracker : IMNCSimilarPanelTracker {

    /**
     * The comparison, compare button, like, sort and swipe callbacks ignore their arguments
     * entirely, and the condition data is never read.
     */
    override fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData) {
        // no op
    }

    override fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData) {
        // no op
    }

    override fun logProductLiked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct, isLiked: Boolean
    ) {
        // no op
    }

    override fun logSortButtonClicked(
        conditionData: MNCSimilarProductsConditionData,
        sortType: MNCSimilarProductsSortType
    ) {
        // no op
    }

    override fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData) {
        // no op
    }

    override fun logScreen(conditionData: MNCSimilarProductsConditionData) {
        sendFirebaseScreen {
            val screenName = MNCSpaceId.Similar
            // Looks up the space id for the Similar entry in the Sas default map. It falls back to
            // 0L, so the screen view is still sent when no id is mapped.
            val spaceId = MNCAppProperty.Sas.getDefaultSpaceIdMap()[screenName] ?: 0L
            Bundle().shpScreenView(
                YI13NTracker.ScreenName(screenName.screenName, spaceId),
                contentGroup = "search",
                pageType = "similar_products"
            )
        }
    }

    /**
     * The dismissal timing in loadedAt and the count in totalCount are discarded, as are the click
     * position and impression details below.
     */
    override fun logDismissed(
        conditionData: MNCSimilarProductsConditionData,
        loadedAt: Long,
        totalCount: Int
    ) {
        // no op
    }

    override fun logItemClicked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        position: Int,
        totalCount: Int
    ) {
        // no op
    }

    override fun logItemDisplayed(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        targetType: String,
        ccode: String,
        totalCount: Int
    ) {
        // no op
    }

    override fun logKeepComparedProducts(targetName: String) {
        // no op
    }

    override fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData) {
        // no op
    }
}
