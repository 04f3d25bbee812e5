/*
 * Turns promotions screen events into tracking events: each method picks a TrackEventPattern,
 * creates a screen view from the chosen params and the condition data converted to search
 * condition data, adds fields in a chain and sends it.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.toSearchConditionData

/**
 * emptyTrackingParams is used only by logEmptyView; every other event uses trackingParams.
 */
class PromotionsDefaultTracker(
    private val trackingParams: MNCTrackingParams,
    private val emptyTrackingParams: MNCTrackingParams
) : IMNCPromotionsTracker {
    /**
     * Same chain and pattern as logScreen; only the params differ.
     */
    override fun logEmptyView(conditionData: MNCPromotionsConditionData) {
        TrackEventPattern.PageDisplayed
            .createScreenView(emptyTrackingParams, conditionData.toSearchConditionData())
            .withSpaceId()
            .withSearchKeyword()
            .send()
    }

    /**
     * Product and promotion clicks share the PromotionsItemClicked pattern and the same fields,
     * differing only in content type: "item" here, "promotion" in logPromotionClicked.
     */
    override fun logProductClicked(conditionData: MNCPromotionsConditionData, promotion: MNCPromotion, position: Int) {
        TrackEventPattern.PromotionsItemClicked
            .createScreenView(trackingParams, conditionData.toSearchConditionData())
            .withSpaceId()
            .withSearchKeyword()
            .withTargetId(promotion.id)
            .withSeller(promotion)
            .withLinkPosition(position)
            .withContentType("item")
            .send()
    }

    override fun logPromotionClicked(conditionData: MNCPromotionsConditionData, promotion: MNCPromotion, position: Int) {
        TrackEventPattern.PromotionsItemClicked
            .createScreenView(trackingParams, conditionData.toSearchConditionData())
            .withSpaceId()
            .withSearchKeyword()
            .withTargetId(promotion.id)
            .withSeller(promotion)
            .withLinkPosition(position)
            .withContentType("promotion")
            .send()
    }

    override fun logScreen(conditionData: MNCPromotionsConditionData) {
        TrackEventPattern.PageDisplayed
            .createScreenView(trackingParams, conditionData.toSearchConditionData())
            .withSpaceId()
            .withSearchKeyword()
            .send()
    }
}
