/*
 * Logs the similar-products panel screen to Firebase and records none of the panel's other events.
 * The screen name and space id come from MNCSpaceId.Similar, with the id looked up in the default
 * space-id map for the Sas app property. The conditionData argument is not read. The other ten
 * interface callbacks return Unit without doing anything.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSimilarPanelTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

class MonocleSimilarPanelTracker : IMNCSimilarPanelTracker {

    override fun logScreen(conditionData: MNCSimilarProductsConditionData) {
        // with makes MNCSpaceId.Similar the receiver, so screenName and this below both refer to
        // that entry.
        with(MNCSpaceId.Similar) {
            // If the map has no entry for Similar, the id falls back to 0L and the screen is still
            // logged.
            val name = YI13NTracker.ScreenName(
                    screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[this] ?: 0L
            )

            FirebaseTracker.logScreen(
                    name,
                    bundleOf(
                            "content_group" to "search",
                            "page_type" to "similar_products"
                    )
            )
        }
    }

    /**
     * This and every callback below discard their arguments. Item display, click, dismissal,
     * swipe, like, comparison, sort and image-search events are therefore never sent anywhere by
     * this tracker.
     */
    override fun logItemDisplayed(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, targetType: String, ccode: String, position: Int) = Unit

    override fun logItemClicked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, position: Int, secondaryPosition: Int) = Unit

    override fun logDismissed(conditionData: MNCSimilarProductsConditionData, timeStamp: Long, itemClickCount: Int) = Unit

    override fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData) = Unit

    override fun logProductLiked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, like: Boolean) = Unit

    override fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData) = Unit

    override fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData) = Unit

    override fun logKeepComparedProducts(targetName: String) = Unit

    override fun logSortButtonClicked(conditionData: MNCSimilarProductsConditionData, sortType: MNCSimilarProductsSortType) = Unit

    override fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData) = Unit
}
