/*
 * Declares the tracking events a similar-products panel reports: screen view, likes, swipe to full
 * screen, dismissal, item displays and clicks, sorting, comparison and the image search entrance.
 * Every event except logKeepComparedProducts receives the current MNCSimilarProductsConditionData.
 * logKeepComparedProducts takes only a target name.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

interface IMNCSimilarPanelTracker {

    /**
     * Start our screen view for similar panel
     */
    fun logScreen(conditionData: MNCSimilarProductsConditionData)

    /**
     * Reports a like or unlike on a panel product; isLiked tells which of the two it was.
     */
    fun logProductLiked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        isLiked: Boolean
    )

    /**
     * Log swipe up to full screen.
     */
    fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData)

    /**
     * Log user cancel view similar page.
     */
    fun logDismissed(conditionData: MNCSimilarProductsConditionData, loadedAt: Long, totalCount: Int)

    /**
     * Log item display.
     */
    fun logItemDisplayed(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        targetType: String,
        ccode: String,
        totalCount: Int
    )

    /**
     * Reports a tap on a product, with its position and the total item count.
     */
    fun logItemClicked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        position: Int,
        totalCount: Int
    )

    /**
     * Reports a tap on a sort control, together with the sort type chosen.
     */
    fun logSortButtonClicked(
        conditionData: MNCSimilarProductsConditionData,
        sortType : MNCSimilarProductsSortType
    )

    fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData)

    fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData)

    fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData)

    /**
     * The only event here without condition data; it carries just the target name.
     */
    fun logKeepComparedProducts(targetName: String)
}
