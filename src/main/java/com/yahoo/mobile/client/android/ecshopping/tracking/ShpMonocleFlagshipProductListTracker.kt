/*
 * Adapts the monocle search-result-page tracking interface for a product list by routing each
 * logging call to one of two collaborators given at construction. Nearly every event goes straight
 * to defaultTracker with its arguments unchanged. Three page-state events go to trackerCallback
 * instead: the empty view, the error view and the screen view. For those three, defaultTracker is
 * never called by this class. The screen event is dropped when no search result is present. The
 * class keeps no state of its own beyond the two references, so no call order is needed and each
 * call is handled on its own.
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
 * Implements every IMNCSrpTracker method shown here by delegation alone; no method computes,
 * filters or transforms data except the null check in logScreen.
 */
internal class ShpMonocleFlagshipProductListTracker(
    private val defaultTracker: MNCSrpDefaultTracker,
    private val trackerCallback: ShpMonocleTrackerCallback
) : IMNCSrpTracker {

    /**
     * Pass-through: the same condition data object received from the caller is handed on, with no
     * copy or change made here.
     */
    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
        defaultTracker.logCategorySelectorSwiped(conditionData)
    }

    /**
     * Sent to the callback rather than defaultTracker. This differs from logEmptyViewAction, which
     * still goes to defaultTracker.
     */
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogEmptyView(conditionData)
    }

    /**
     * Like the empty view, an error view goes only to the callback, with no fallback to
     * defaultTracker.
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackerCallback.onLogErrorView(conditionData)
    }

    /**
     * The liked flag is forwarded as given, so a like and an unlike arrive as the same event with
     * true or false.
     */
    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, isLiked: Boolean) {
        defaultTracker.logProductLiked(conditionData, product, isLiked)
    }

    /**
     * Position is forwarded without a range check; any Int, including negative values, reaches
     * defaultTracker.
     */
    override fun logPromotionDisplayed(conditionData: MNCSearchConditionData, promotion: MNCPromotion, position: Int) {
        defaultTracker.logPromotionDisplayed(conditionData, promotion, position)
    }

    /**
     * The only override that can skip its delegate entirely, depending on its arguments.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // When searchResult is null the method returns at once and nothing is logged, for example
        // when a screen is reported before any result has loaded. After this check Kotlin
        // smart-casts searchResult to non-null, so the call below passes an MNCSearchResult, not
        // an MNCSearchResult?.
        searchResult ?: return

        // Only the callback sees screen events; defaultTracker.logScreen is never reached through
        // this class.
        trackerCallback.onLogScreen(conditionData, searchResult)
    }

    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        defaultTracker.logSimilarButtonClicked(conditionData, product, position)
    }

    /**
     * Kotlin's types guarantee that name, sellerId and url are non-null here, while type may be
     * null and is passed on as null.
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
     * Position and total go on unchecked, so a position at or past total is not caught here.
     */
    override fun logAttributeDdClicked(
        conditionData: MNCSearchConditionData,
        attribute: MNCUiFilter,
        position: Int,
        total: Int
    ) {
        defaultTracker.logAttributeDdClicked(conditionData, attribute, position, total)
    }

    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logAttributeDdDisplayed(conditionData)
    }

    override fun logAttributeDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        total: Int
    ) {
        defaultTracker.logAttributeDdImageSearchEntranceClicked(conditionData, position, total)
    }

    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
        defaultTracker.logBackGlobalClicked(conditionData)
    }

    override fun logCampaignDdClicked(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) {
        defaultTracker.logCampaignDdClicked(conditionData, campaign, position)
    }

    override fun logCampaignDdDisplayed(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) {
        defaultTracker.logCampaignDdDisplayed(conditionData, campaign, position)
    }

    /**
     * A null category is forwarded as null rather than being skipped the way a null search result
     * is in logScreen.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        defaultTracker.logCategoryClicked(conditionData, category)
    }

    override fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        defaultTracker.logCouponDdClicked(conditionData, event, position)
    }

    override fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        defaultTracker.logCouponDdDisplayed(conditionData, event, position)
    }

    override fun logCrossPropertyBackfillDisplayed(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty
    ) {
        defaultTracker.logCrossPropertyBackfillDisplayed(conditionData, crossProperty)
    }

    override fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
        defaultTracker.logCrossPropertyBackfillSwiped(conditionData, crossProperty)
    }

    override fun logCrossPropertyItemClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        product: MNCProduct,
        linkType: String?
    ) {
        defaultTracker.logCrossPropertyItemClicked(conditionData, crossProperty, product, linkType)
    }

    override fun logCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        linkType: String?
    ) {
        defaultTracker.logCrossPropertyMoreClicked(conditionData, crossProperty, linkType)
    }

    override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) {
        defaultTracker.logDisplayModeChanged(conditionData, displayMode)
    }

    /**
     * The status code of the empty view action reaches defaultTracker, while the empty view itself
     * went to the callback above.
     */
    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, statusCode: Int) {
        defaultTracker.logEmptyViewAction(conditionData, statusCode)
    }

    /**
     * filterText and isSelected go through unchanged, as they do in logEventDisplay.
     */
    override fun logEventClicked(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) {
        defaultTracker.logEventClicked(conditionData, filterText, isSelected)
    }

    override fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        defaultTracker.logEventDdClicked(conditionData, event, position)
    }

    override fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        defaultTracker.logEventDdDisplayed(conditionData, event, position)
    }

    override fun logEventDisplay(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) {
        defaultTracker.logEventDisplay(conditionData, filterText, isSelected)
    }

    override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int) {
        defaultTracker.logFeaturedProductClicked(conditionData, position)
    }

    override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logFeaturedProductsDisplayed(conditionData)
    }

    override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) {
        defaultTracker.logFeaturedProductsSwiped(conditionData)
    }

    override fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String) {
        defaultTracker.logFilterClicked(conditionData, filterTitle)
    }

    /**
     * The filter set is passed by reference, so defaultTracker sees the same MNCUiFilterSet
     * instance the caller holds.
     */
    override fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    ) {
        defaultTracker.logFiltersConfirmed(conditionData, filterType, filterSet)
    }

    /**
     * targetType is non-null here, unlike in logItemClicked, where it may be null.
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
     * A null targetType is allowed and forwarded as null.
     */
    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        targetType: String?
    ) {
        defaultTracker.logItemClicked(conditionData, product, position, targetType)
    }

    override fun logItemDisplayed(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        defaultTracker.logItemDisplayed(conditionData, product, position)
    }

    override fun logItemLongClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        defaultTracker.logItemLongClicked(conditionData, product, position)
    }

    override fun logKeywordDdClicked(
        conditionData: MNCSearchConditionData,
        keyword: String,
        position: Int,
        total: Int
    ) {
        defaultTracker.logKeywordDdClicked(conditionData, keyword, position, total)
    }

    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logKeywordDdDisplayed(conditionData)
    }

    override fun logKeywordDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        total: Int
    ) {
        defaultTracker.logKeywordDdImageSearchEntranceClicked(conditionData, position, total)
    }

    /**
     * The offset is forwarded as given; this class does not check it against earlier load-more
     * calls.
     */
    override fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int) {
        defaultTracker.logLoadMore(conditionData, offset)
    }

    override fun logMerchantDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int,
        targetType: String
    ) {
        defaultTracker.logMerchantDdClicked(conditionData, merchant, position, targetType)
    }

    override fun logMerchantDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        defaultTracker.logMerchantDdDisplayed(conditionData, merchant, position)
    }

    /**
     * Merchant likes keep their own method and do not share logProductLiked, although both forward
     * a Boolean flag.
     */
    override fun logMerchantDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) {
        defaultTracker.logMerchantDdLiked(conditionData, merchant, isLiked)
    }

    override fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller) {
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
     * Add-to-cart passes only the condition data and product, with no position.
     */
    override fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct) {
        defaultTracker.logProductAddedToCart(conditionData, product)
    }

    override fun logProductCompareDdClicked(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
        defaultTracker.logProductCompareDdClicked(conditionData, suggestion, position)
    }

    override fun logProductCompareDdDisplayed(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
        defaultTracker.logProductCompareDdDisplayed(conditionData, suggestion, position)
    }

    override fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct) {
        defaultTracker.logProductImageSwipeIdle(conditionData, product)
    }

    override fun logPromotionClicked(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int,
        targetType: String
    ) {
        defaultTracker.logPromotionClicked(conditionData, promotion, position, targetType)
    }

    /**
     * Unlike logScreen, a null searchResult is not filtered out here; defaultTracker receives the
     * null as is.
     */
    override fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        defaultTracker.logQueryCount(conditionData, searchResult)
    }

    /**
     * Related-store events take the same merchant and position arguments as the merchant events
     * but go to separate defaultTracker methods.
     */
    override fun logRelatedStoreDdClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        defaultTracker.logRelatedStoreDdClicked(conditionData, merchant, position)
    }

    override fun logRelatedStoreDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        defaultTracker.logRelatedStoreDdDisplayed(conditionData, merchant, position)
    }

    override fun logRelatedStoreDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) {
        defaultTracker.logRelatedStoreDdLiked(conditionData, merchant, isLiked)
    }

    /**
     * Smart collection clicks and displays share one argument shape: condition data, the
     * collection and its position.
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
     * Takes only condition data, as logStartProductComparison does.
     */
    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
        defaultTracker.logStartPriceComparison(conditionData)
    }

    override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
        defaultTracker.logStartProductComparison(conditionData)
    }

    /**
     * Survey clicks and closes both forward the same questionnaire config and position unchanged.
     */
    override fun logSurveyDdClicked(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        defaultTracker.logSurveyDdClicked(conditionData, config, position)
    }

    /**
     * Closing a survey goes to defaultTracker like every other survey event; the callback is not
     * involved.
     */
    override fun logSurveyDdClosed(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        defaultTracker.logSurveyDdClosed(conditionData, config, position)
    }
}
