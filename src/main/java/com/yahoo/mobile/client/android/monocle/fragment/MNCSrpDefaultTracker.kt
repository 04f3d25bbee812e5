/*
 * Turns search-result-page callbacks into tracking events. Each override picks a
 * TrackEventPattern, creates a screen view or event from the fragment's current tracking params
 * and the search condition data, chains the fields that event carries, and ends with send(). The
 * search keyword is added to every event, and screen views also add the space id. The class is
 * open, so a subclass can replace single events while keeping the rest.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetStatus
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetType
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet

/**
 * SRP tracker of [MNCSearchFragment]. The tracking params are read from the fragment on every
 * event, so a screen that switches between listing and no-result params logs with the current
 * ones. Events not overridden here are not logged.
 */
open class MNCSrpDefaultTracker(private val fragment: MNCSearchFragment) : IMNCSrpTrackerAdapter() {

    /**
     * There is no backing field, so each read calls through to the fragment; nothing is cached in
     * the tracker.
     */
    private val trackingParams: MNCTrackingParams
        get() = fragment.trackingParams

    /**
     * The search result is nullable and is passed as is to the advance and backfill fields.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // This is the only screen view that carries advance and backfill data, and both are taken
        // from the current condition and result.
        TrackEventPattern.PageDisplayed
            .createScreenView(trackingParams, conditionData)
            .withSpaceId()
            .withSearchKeyword()
            .withAdvance(conditionData, searchResult)
            .withBackfill(searchResult)
            .send()
    }

    /**
     * This builds exactly the same screen view as logErrorView, with only space id and keyword.
     */
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        TrackEventPattern.PageDisplayed
            .createScreenView(trackingParams, conditionData)
            .withSpaceId()
            .withSearchKeyword()
            .send()
    }

    /**
     * The chain is the same as for the empty view, so the two cases are told apart only by which
     * method the caller picks.
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
        TrackEventPattern.PageDisplayed
            .createScreenView(trackingParams, conditionData)
            .withSpaceId()
            .withSearchKeyword()
            .send()
    }

    /**
     * The category may be null and is handed unchanged to both target id and content name.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        TrackEventPattern.CategoryClicked
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withTargetId(category)
            .withContentName(category)
            .send()
    }

    /**
     * targetType lets the caller override the product's own type.
     */
    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        targetType: String?
    ) {
        // An explicit targetType wins; when it is null, product.targetType is used, so null and
        // "x" on a product of type "y" give "y" and "x".
        TrackEventPattern.ItemClicked
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withTargetType(MNCTrackTargetType.fromValue(targetType ?: product.targetType))
            .withTargetId(product)
            .withCcode(product.ccode)
            .withLinkPosition(position)
            .send()
    }

    /**
     * Unlike a click, the target type always comes from the product.
     */
    override fun logItemDisplayed(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        TrackEventPattern.ItemDisplayed
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withTargetType(MNCTrackTargetType.fromValue(product.targetType))
            .withTargetId(product)
            .withCcode(product.ccode)
            .withLinkPosition(position)
            .send()
    }

    /**
     * The like state maps to the target status: true gives Add and false gives Remove.
     */
    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, isLiked: Boolean) {
        TrackEventPattern.LikeButtonClicked
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withTargetType(MNCTrackTargetType.fromValue(product.targetType))
            .withTargetId(product)
            .withTargetStatus(if (isLiked) MNCTrackTargetStatus.Add else MNCTrackTargetStatus.Remove)
            .withCcode(product.ccode)
            .send()
    }

    /**
     * Unlike item events, this one sends no target type.
     */
    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        TrackEventPattern.SimilarButtonClicked
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withTargetId(product)
            .withCcode(product.ccode)
            .withLinkPosition(position)
            .send()
    }

    override fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    ) {
        // This event carries only the keyword and the result of withFilters().
        TrackEventPattern.FilterConfirmClicked
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withFilters()
            .send()
    }

    /**
     * offset is the position the next page starts from.
     */
    override fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int) {
        // The offset is sent as the event's num field.
        TrackEventPattern.LoadMore
            .createEvent(trackingParams, conditionData)
            .withSearchKeyword()
            .withNum(offset)
            .send()
    }
}
