/*
 * Routes search-result-page tracking events by implementing IMNCSrpTracker. Almost every event
 * passes straight through to the wrapped MNCSrpDefaultTracker, with its arguments unchanged. Three
 * events go only to the TrackerCallback instead: the empty-view, error-view and screen events. The
 * class keeps no state beyond the two references it gets at construction, and each method makes
 * one call, so no call order is needed. The only value changed on the way is a null search result
 * in logScreen, which is replaced by a new MNCSearchResult.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet

/**
 * Both collaborators are required constructor arguments and are held for the tracker's lifetime.
 * defaultTracker receives every event except the empty-view, error-view and screen events.
 * trackerCallback receives only onLogEmptyView, onLogErrorView and onLogScreen. Moving a method
 * from one receiver to the other changes where that event is reported, and callers that hold an
 * IMNCSrpTracker cannot tell the difference.
 */
class CouponApplyItemTracker(
    private val defaultTracker: MNCSrpDefaultTracker,
    private val trackerCallback: TrackerCallback
) : IMNCSrpTracker {

    /**
     * Passes position and index in the order it received them. Both are Int, so swapping them in
     * the forwarded call would still compile but would log the two values in each other's places.
     */
    override fun logAttributeDdClicked(
        conditionData: MNCSearchConditionData,
        attribute: MNCUiFilter,
        position: Int,
        index: Int
    ) {
        defaultTracker.logAttributeDdClicked(conditionData, attribute, position, index)
    }

    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logAttributeDdDisplayed(conditionData)
    }

    /**
     * Keeps the same position-then-index order as logAttributeDdClicked, with no attribute
     * argument.
     */
    override fun logAttributeDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        index: Int
    ) {
        defaultTracker.logAttributeDdImageSearchEntranceClicked(conditionData, position, index)
    }

    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
        defaultTracker.logBackGlobalClicked(conditionData)
    }

    /**
     * The click and display methods for campaigns forward the same three arguments. Any pairing of
     * a display with a later click is left to the default tracker.
     */
    override fun logCampaignDdClicked(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
        defaultTracker.logCampaignDdClicked(conditionData, campaign, position)
    }

    override fun logCampaignDdDisplayed(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
        defaultTracker.logCampaignDdDisplayed(conditionData, campaign, position)
    }

    /**
     * category may be null and is forwarded as null. This class applies no default or check of its
     * own.
     */
    override fun logCategoryClicked(
        conditionData: MNCSearchConditionData,
        category: MNCCategory?
    ) {
        defaultTracker.logCategoryClicked(conditionData, category)
    }

    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
        defaultTracker.logCategorySelectorSwiped(conditionData)
    }

    /**
     * Coupon clicks and displays are not sent to the callback. They reach the default tracker like
     * every other list event.
     */
    override fun logCouponDdClicked(
        conditionData: MNCSearchConditionData,
        event: MNCEvent,
        position: Int
    ) {
        defaultTracker.logCouponDdClicked(conditionData, event, position)
    }

    override fun logCouponDdDisplayed(
        conditionData: MNCSearchConditionData,
        event: MNCEvent,
        position: Int
    ) {
        defaultTracker.logCouponDdDisplayed(conditionData, event, position)
    }

    override fun logCrossPropertyBackfillDisplayed(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty
    ) {
        defaultTracker.logCrossPropertyBackfillDisplayed(conditionData, crossProperty)
    }

    override fun logCrossPropertyBackfillSwiped(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty
    ) {
        defaultTracker.logCrossPropertyBackfillSwiped(conditionData, crossProperty)
    }

    /**
     * source is nullable and is passed through untouched, in the same way as in
     * logCrossPropertyMoreClicked below.
     */
    override fun logCrossPropertyItemClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        product: MNCProduct,
        source: String?
    ) {
        defaultTracker.logCrossPropertyItemClicked(conditionData, crossProperty, product, source)
    }

    override fun logCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        source: String?
    ) {
        defaultTracker.logCrossPropertyMoreClicked(conditionData, crossProperty, source)
    }

    override fun logDisplayModeChanged(
        conditionData: MNCSearchConditionData,
        displayMode: MNCDisplayMode
    ) {
        defaultTracker.logDisplayModeChanged(conditionData, displayMode)
    }

    /**
     * This event goes to trackerCallback.onLogEmptyView, not to the default tracker. As a result,
     * the default tracker never receives an empty-view event through this class.
     */
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogEmptyView(conditionData)
    }

    /**
     * Unlike logEmptyView above, the action taken on the empty view is forwarded to the default
     * tracker. The display and the action of the empty view are therefore reported to different
     * receivers.
     */
    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, position: Int) {
        defaultTracker.logEmptyViewAction(conditionData, position)
    }

    /**
     * Like logEmptyView, the error view goes only to trackerCallback.onLogErrorView. No default
     * tracking call is made for it here.
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    /**
     * filterText is non-null by type. hasParameters is forwarded as given, whether true or false.
     */
    override fun logEventClicked(
        conditionData: MNCSearchConditionData,
        filterText: String,
        hasParameters: Boolean
    ) {
        defaultTracker.logEventClicked(conditionData, filterText, hasParameters)
    }

    override fun logEventDdClicked(
        conditionData: MNCSearchConditionData,
        event: MNCEvent,
        position: Int
    ) {
        defaultTracker.logEventDdClicked(conditionData, event, position)
    }

    override fun logEventDdDisplayed(
        conditionData: MNCSearchConditionData,
        event: MNCEvent,
        position: Int
    ) {
        defaultTracker.logEventDdDisplayed(conditionData, event, position)
    }

    /**
     * This is the display counterpart of logEventClicked and takes the same three arguments in the
     * same order.
     */
    override fun logEventDisplay(
        conditionData: MNCSearchConditionData,
        filterText: String,
        hasParameters: Boolean
    ) {
        defaultTracker.logEventDisplay(conditionData, filterText, hasParameters)
    }

    /**
     * Only the position is forwarded. The featured product itself is not part of this event's
     * signature.
     */
    override fun logFeaturedProductClicked(
        conditionData: MNCSearchConditionData,
        position: Int
    ) {
        defaultTracker.logFeaturedProductClicked(conditionData, position)
    }

    override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logFeaturedProductsDisplayed(conditionData)
    }

    override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) {
        defaultTracker.logFeaturedProductsSwiped(conditionData)
    }

    override fun logFilterClicked(
        conditionData: MNCSearchConditionData,
        filterTitle: String
    ) {
        defaultTracker.logFilterClicked(conditionData, filterTitle)
    }

    /**
     * Passes the whole confirmed filter set together with its type. Any reading of the chosen
     * filters is done by the default tracker.
     */
    override fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    ) {
        defaultTracker.logFiltersConfirmed(conditionData, filterType, filterSet)
    }

    /**
     * targetType is a required string here, unlike the nullable type in the ad banner events
     * below.
     */
    override fun logIntentDdClicked(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int,
        targetType: String
    ) {
        defaultTracker.logIntentDdClicked(conditionData, intentDd, position, targetType)
    }

    override fun logIntentDdDisplayed(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int
    ) {
        defaultTracker.logIntentDdDisplayed(conditionData, intentDd, position)
    }

    /**
     * link is nullable and reaches the default tracker unchanged.
     */
    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        link: String?
    ) {
        defaultTracker.logItemClicked(conditionData, product, position, link)
    }

    override fun logItemDisplayed(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        defaultTracker.logItemDisplayed(conditionData, product, position)
    }

    override fun logItemLongClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        defaultTracker.logItemLongClicked(conditionData, product, position)
    }

    /**
     * keyword, position and from are forwarded in their declared order. position and from are both
     * Int, so their order matters as it does in logAttributeDdClicked.
     */
    override fun logKeywordDdClicked(
        conditionData: MNCSearchConditionData,
        keyword: String,
        position: Int,
        from: Int
    ) {
        defaultTracker.logKeywordDdClicked(conditionData, keyword, position, from)
    }

    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logKeywordDdDisplayed(conditionData)
    }

    override fun logKeywordDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        from: Int
    ) {
        defaultTracker.logKeywordDdImageSearchEntranceClicked(conditionData, position, from)
    }

    /**
     * The page number is forwarded as received, with no offset or bounds check in this class.
     */
    override fun logLoadMore(
        conditionData: MNCSearchConditionData,
        page: Int
    ) {
        defaultTracker.logLoadMore(conditionData, page)
    }

    override fun logMerchantDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int,
        targetType: String
    ) {
        defaultTracker.logMerchantDdClicked(conditionData, merchant, position, targetType)
    }

    override fun logMerchantDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        defaultTracker.logMerchantDdDisplayed(conditionData, merchant, position)
    }

    /**
     * flag is forwarded as given for both its true and false values. The same holds for
     * logProductLiked and logRelatedStoreDdLiked.
     */
    override fun logMerchantDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        flag: Boolean
    ) {
        defaultTracker.logMerchantDdLiked(conditionData, merchant, flag)
    }

    override fun logMerchantDdMoreClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller
    ) {
        defaultTracker.logMerchantDdMoreClicked(conditionData, merchant)
    }

    override fun logMoreButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        action: MNCMoreButtonAction
    ) {
        defaultTracker.logMoreButtonClicked(conditionData, product, action)
    }

    /**
     * Adding to cart from the result list is reported through the default tracker, not through the
     * callback.
     */
    override fun logProductAddedToCart(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ) {
        defaultTracker.logProductAddedToCart(conditionData, product)
    }

    override fun logProductImageSwipeIdle(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ) {
        defaultTracker.logProductImageSwipeIdle(conditionData, product)
    }

    override fun logProductLiked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        flag: Boolean
    ) {
        defaultTracker.logProductLiked(conditionData, product, flag)
    }

    override fun logPromotionClicked(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int,
        targetType: String
    ) {
        defaultTracker.logPromotionClicked(conditionData, promotion, position, targetType)
    }

    override fun logPromotionDisplayed(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int
    ) {
        defaultTracker.logPromotionDisplayed(conditionData, promotion, position)
    }

    /**
     * A null result is forwarded as null here. logScreen instead replaces null with a new
     * MNCSearchResult, so these two methods treat a missing result differently.
     */
    override fun logQueryCount(
        conditionData: MNCSearchConditionData,
        result: MNCSearchResult?
    ) {
        defaultTracker.logQueryCount(conditionData, result)
    }

    override fun logRelatedStoreDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        defaultTracker.logRelatedStoreDdClicked(conditionData, merchant, position)
    }

    override fun logRelatedStoreDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        defaultTracker.logRelatedStoreDdDisplayed(conditionData, merchant, position)
    }

    override fun logRelatedStoreDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        flag: Boolean
    ) {
        defaultTracker.logRelatedStoreDdLiked(conditionData, merchant, flag)
    }

    /**
     * The screen event goes only to trackerCallback.onLogScreen, never to the default tracker.
     * Because of this, screen tracking for this page depends entirely on the callback's
     * implementation.
     */
    override fun logScreen(
        conditionData: MNCSearchConditionData,
        result: MNCSearchResult?
    ) {
        // The callback's parameter receives a non-null value. When result is null, a newly
        // constructed MNCSearchResult() is sent instead, and each such call builds its own
        // instance.
        trackerCallback.onLogScreen(conditionData, result ?: MNCSearchResult())
    }

    override fun logSimilarButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        defaultTracker.logSimilarButtonClicked(conditionData, product, position)
    }

    /**
     * The click and display methods for smart collections forward the collection and its position
     * unchanged.
     */
    override fun logSmartCollectionDdClicked(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
        defaultTracker.logSmartCollectionDdClicked(conditionData, smartCollection, position)
    }

    override fun logSmartCollectionDdDisplayed(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
        defaultTracker.logSmartCollectionDdDisplayed(conditionData, smartCollection, position)
    }

    /**
     * The two comparison-start events carry only the condition data and are forwarded as is.
     */
    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
        defaultTracker.logStartPriceComparison(conditionData)
    }

    override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
        defaultTracker.logStartProductComparison(conditionData)
    }

    /**
     * The click and close methods for surveys pass the questionnaire config and position straight
     * through.
     */
    override fun logSurveyDdClicked(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        defaultTracker.logSurveyDdClicked(conditionData, config, position)
    }

    override fun logSurveyDdClosed(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        defaultTracker.logSurveyDdClosed(conditionData, config, position)
    }

    /**
     * name, sellerId and url are required, while type may be null. All four are forwarded
     * unchanged, as in logAdBannerDisplayed.
     */
    override fun logAdBannerClicked(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    ) {
        defaultTracker.logAdBannerClicked(conditionData, name, sellerId, url, type)
    }

    override fun logAdBannerDisplayed(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    ) {
        defaultTracker.logAdBannerDisplayed(conditionData, name, sellerId, url, type)
    }

    /**
     * This method uses an expression body, so its return type is inferred from the default
     * tracker's method. It must still match the return type declared in IMNCSrpTracker. Its
     * behaviour is the same plain forwarding as the block-bodied methods above.
     */
    override fun logProductCompareDdClicked(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) =
        defaultTracker.logProductCompareDdClicked(conditionData, suggestion, position)

    /**
     * This is the display side of the same event and uses the same expression-body forwarding with
     * identical arguments.
     */
    override fun logProductCompareDdDisplayed(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) =
        defaultTracker.logProductCompareDdDisplayed(conditionData, suggestion, position)
}
