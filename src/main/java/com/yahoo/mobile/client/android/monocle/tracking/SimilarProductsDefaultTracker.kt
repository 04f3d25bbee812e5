/*
 * Sends analytics for the similar-products panel by turning each panel action into one TrackEvent
 * chain and finishing it with send(). Each chain starts from a TrackEventName or TrackEventPattern
 * entry. Every chain is built against one default-constructed MNCSearchConditionData held by this
 * instance. The panel's own condition data only supplies values such as the anchor product's id,
 * property and seller. Screen views take their tracking params from MNCSpaceId.Similar, and every
 * other event uses the trackingParams passed to the constructor.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCProductsComparisonManager

internal class SimilarProductsDefaultTracker(
    private val trackingParams: MNCTrackingParams
) : IMNCSimilarPanelTracker {
    override fun logScreen(conditionData: MNCSimilarProductsConditionData) {
        // Built with createScreenView, so send() logs both a screen view and an event. This also
        // makes the panel's space id the one that later plain events report. When the panel has no
        // anchor product, content_id falls back to "na".
        TrackEventName.Similar.createScreenView(MNCSpaceId.Similar, dummyConditionData)
            .withSpaceId()
            .withContentId(conditionData.product?.id ?: "na")
            .withScreenName()
            .withProperty()
            .send()
    }

    override fun logItemDisplayed(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        targetType: String,
        ccode: String,
        totalCount: Int
    ) {
        // withNum(ccode, totalCount) packs both values into one "num" string. For example, ccode
        // "abc" and 12 items give "abc,12".
        TrackEventPattern.ItemDisplayed.createEvent(trackingParams, dummyConditionData)
            .withContentId(conditionData.product?.id ?: "na")
            .withTargetType(targetType)
            .withCcode(ccode)
            .withNum(ccode, totalCount)
            .withScreenName()
            .send()
    }

    override fun logDismissed(conditionData: MNCSimilarProductsConditionData, loadedAt: Long, totalCount: Int) {
        // No additional data to track for similar panel view dismissed
    }

    override fun logItemClicked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        position: Int,
        totalCount: Int
    ) {
        // The clicked product fills the target fields, while content_id, property and seller
        // describe the panel's anchor product.
        TrackEventName.SimilarItemClick.createEvent(trackingParams, dummyConditionData)
            .withContentId(conditionData.product?.id ?: "na")
            .withTargetType(MNCTrackTargetType.fromValue(product.targetType))
            .withTargetId(product)
            .withCcode(product.ccode)
            .withScreenName()
            .withProperty(conditionData.product)
            .withSeller(conditionData.product?.extra?.seller)
            .send()
    }

    override fun logProductLiked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, isLiked: Boolean) {
        TrackEventPattern.LikeButtonClicked.createEvent(trackingParams, dummyConditionData)
            .withContentId(conditionData.product?.id ?: "na")
            .withTargetType(MNCTrackTargetType.fromValue(product.targetType))
            .withTargetId(product)
            .withTargetStatus(if (isLiked) MNCTrackTargetStatus.Add else MNCTrackTargetStatus.Remove)
            .withCcode(product.ccode)
            .withScreenName()
            .send()
    }

    override fun logSortButtonClicked(
        conditionData: MNCSimilarProductsConditionData,
        sortType: MNCSimilarProductsSortType
    ) {
        TrackEventPattern.SortClicked.createEvent(trackingParams, dummyConditionData)
            .withScreenName()
            .withLinkName(sortType)
            .send()
    }

    override fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData) {
        // withProperty() and withSeller() here take no arguments, so they read the app property
        // and the default condition data, not the panel's product.
        TrackEventPattern.SwipeToFull.createEvent(trackingParams, dummyConditionData)
            .withContentId(conditionData.product?.id ?: "na")
            .withScreenName()
            .withProperty()
            .withSeller()
            .send()
    }

    override fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData) {
        // Two events are sent in this order: first an item click with a fixed target id, then the
        // StartImageSearch event marking the panel as the entry point.
        TrackEventName.SimilarItemClick.createEvent(trackingParams, dummyConditionData)
            .withContentId(conditionData.product?.id ?: "na")
            .withTargetId("\u5716\u7247\u641c\u5c0b")
            .withScreenName()
            .withProperty(conditionData.product)
            .withSeller(conditionData.product?.extra?.seller)
            .send()
        TrackEventName.StartImageSearch.createEvent(trackingParams, dummyConditionData)
            .withScreenName()
            .withTargetName(MNCTrackTargetName.SimilarPanel)
            .send()
    }

    override fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData) {
        // The count is read from MNCProductsComparisonManager when the event is built, so it
        // reflects the comparison list at that moment.
        TrackEventPattern.StartProductComparison.createEvent(trackingParams, dummyConditionData)
            .withScreenName()
            .withNum(MNCProductsComparisonManager.getProductCount())
            .send()
    }

    override fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData) {
        // Without an anchor product nothing is logged, because the target id and title come from
        // it.
        val product = conditionData.product ?: return
        TrackEventPattern.CompareButtonClicked.createEvent(trackingParams, dummyConditionData)
            .withScreenName()
            .withSearchKeyword()
            .withContentId()
            .withTargetId(product.id)
            .withTargetName(product.getTitle() ?: "na")
            .withLinkPosition(product.indexOfProducts)
            .withProperty()
            .withSeller()
            .send()
    }

    override fun logKeepComparedProducts(targetName: String) {
        TrackEventPattern.CompareKeep.createEvent(trackingParams, dummyConditionData)
            .withScreenName()
            .withTargetName(targetName)
            .send()
    }

    /**
     * It is created during construction, so it exists before any log method can run, even though
     * it is declared last. Its uiSpec decides whether send() emits anything.
     */
    private val dummyConditionData = MNCSearchConditionData()
}
