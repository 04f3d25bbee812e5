/*
 * Sends image search result tracking through TrackEventName builders: a screen view built from
 * MNCSpaceId.ImageSearchResult, and like and item click events built on trackingParams, which
 * carry the same space id. Every sent event gets the detected label's recognition title as its
 * content name. The conditionData argument each method receives is never read. The this-qualified
 * calls pass the tracker's own default-constructed MNCSearchConditionData instead, so the events
 * do not vary with the panel's condition. Both fields are built once per tracker and reused for
 * every event it sends.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoundingBoxLabel
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData

/**
 * Tracks the similar products panel opened from image search: the result screen, item clicks and
 * likes, each named after the detected label the search was made for. The other panel events have
 * no image search counterpart and send nothing.
 */
class SimilarProductsImageSearchTracker(
    private val label: BoundingBoxLabel
) : IMNCSimilarPanelTracker {

    /**
     * Built once and shared by the like and item click events, so both report the image search
     * result space id.
     */
    private val trackingParams = MNCTrackingParams.buildTrackingParams {
        setSpaceId(MNCSpaceId.ImageSearchResult)
    }

    /**
     * Default-constructed and never changed in this class; every event is built with it in place
     * of the method argument of the same name.
     */
    private val conditionData = MNCSearchConditionData()

    override fun logScreen(conditionData: MNCSimilarProductsConditionData) {
        // Unlike the events below, the screen view is created from the MNCSpaceId itself rather
        // than from trackingParams.
        TrackEventName.ImageSearchResultDisplayed.createScreenView(MNCSpaceId.ImageSearchResult, this.conditionData)
            .withSpaceId()
            .withScreenName()
            .withContentName(label.recognition.title)
            .send()
    }

    override fun logProductLiked(conditionData: MNCSimilarProductsConditionData, product: MNCProduct, isLiked: Boolean) {
        // isLiked true maps to MNCTrackTargetStatus.Add, and false maps to Remove.
        TrackEventName.ImageSearchResultLikeClicked.createEvent(trackingParams, this.conditionData)
            .withContentName(label.recognition.title)
            .withTargetId(product)
            .withTargetStatus(if (isLiked) MNCTrackTargetStatus.Add else MNCTrackTargetStatus.Remove)
            .withCcode(product.ccode)
            .send()
    }

    override fun logSwipeToFull(conditionData: MNCSimilarProductsConditionData) {
    }

    override fun logDismissed(conditionData: MNCSimilarProductsConditionData, loadedAt: Long, totalCount: Int) {
    }

    override fun logItemDisplayed(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        targetType: String,
        ccode: String,
        totalCount: Int
    ) {
    }

    override fun logItemClicked(
        conditionData: MNCSimilarProductsConditionData,
        product: MNCProduct,
        position: Int,
        totalCount: Int
    ) {
        // position is not sent; only totalCount goes out, through withNum.
        TrackEventName.ImageSearchResultItemClicked.createEvent(trackingParams, this.conditionData)
            .withContentName(label.recognition.title)
            .withTargetId(product)
            .withCcode(product.ccode)
            .withNum(totalCount)
            .send()
    }

    override fun logSortButtonClicked(conditionData: MNCSimilarProductsConditionData, sortType: MNCSimilarProductsSortType) {
    }

    override fun logStartProductComparison(conditionData: MNCSimilarProductsConditionData) {
    }

    override fun logCompareButtonClicked(conditionData: MNCSimilarProductsConditionData) {
    }

    override fun logImageSearchEntranceClicked(conditionData: MNCSimilarProductsConditionData) {
    }

    override fun logKeepComparedProducts(targetName: String) {
    }
}
