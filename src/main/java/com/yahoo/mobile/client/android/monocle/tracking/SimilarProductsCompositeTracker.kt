/*
 * Forwards every similar-products panel tracking call to each registered IMNCSimilarPanelTracker
 * in insertion order, passing the arguments through unchanged, so a panel can feed several
 * trackers through one tracker reference. Register trackers with add before the panel starts
 * logging, since events logged earlier are not replayed to trackers added later.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

class SimilarProductsCompositeTracker : IMNCSimilarPanelTracker {
    /**
     * Duplicates are kept, so adding the same tracker twice makes it log every event twice; an
     * empty list turns every call into a no-op.
     */
    private val trackers: MutableList<IMNCSimilarPanelTracker> = mutableListOf()

    fun add(tracker: IMNCSimilarPanelTracker) {
        trackers.add(tracker)
    }

    override fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData) {
        trackers.forEach {
            it.logCompareButtonClicked(conditionData)
        }
    }

    /**
     * loadedAt and totalCount reach each tracker unchanged; this class computes no durations or
     * counts itself.
     */
    override fun logDismissed(conditionData: MNCSimilarProductsConditionData, loadedAt: Long, totalCount: Int) {
        trackers.forEach {
            it.logDismissed(conditionData, loadedAt, totalCount)
        }
    }

    override fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData) {
        trackers.forEach {
            it.logImageSearchEntranceClicked(conditionData)
        }
    }

    override fun logItemClicked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, position: Int, totalCount: Int) {
        trackers.forEach {
            it.logItemClicked(conditionData, product, position, totalCount)
        }
    }

    /**
     * targetType and ccode are forwarded as raw strings and are not checked against
     * MNCTrackTargetType here.
     */
    override fun logItemDisplayed(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, targetType: String, ccode: String, totalCount: Int) {
        trackers.forEach {
            it.logItemDisplayed(conditionData, product, targetType, ccode, totalCount)
        }
    }

    /**
     * The only call without condition data; targetName is forwarded as is.
     */
    override fun logKeepComparedProducts(targetName: String) {
        trackers.forEach {
            it.logKeepComparedProducts(targetName)
        }
    }

    override fun logProductLiked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, isLiked: Boolean) {
        // A failure thrown by one tracker ends the loop, so trackers after it miss that event.
        trackers.forEach {
            it.logProductLiked(conditionData, product, isLiked)
        }
    }

    override fun logScreen(conditionData: MNCSimilarProductsConditionData) {
        trackers.forEach {
            it.logScreen(conditionData)
        }
    }

    override fun logSortButtonClicked(conditionData: MNCSimilarProductsConditionData, sortType: MNCSimilarProductsSortType) {
        trackers.forEach {
            it.logSortButtonClicked(conditionData, sortType)
        }
    }

    override fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData) {
        trackers.forEach {
            it.logStartProductComparison(conditionData)
        }
    }

    override fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData) {
        trackers.forEach {
            it.logSwipeToFull(conditionData)
        }
    }
}
