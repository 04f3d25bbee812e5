/*
 * Routes search result page tracking calls through one IMNCSrpTracker by splitting them by kind.
 * The empty view, error view and screen events go to the shop-side ShpMonocleTrackerCallback.
 * Every other interface method passes its arguments, unchanged and in the same order, to the
 * wrapped MNCSrpDefaultTracker. Both collaborators come in through the constructor and are kept as
 * private read-only fields, so the class holds no state of its own and needs no particular call
 * order. The only value it ever alters is a null search result on the screen event.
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
 * SRP tracker for the coupon apply item search.
 *
 * Delegates to MNCSrpDefaultTracker for all standard Monocle SRP tracking,
 * and forwards these events to ShpMonocleTrackerCallback instead:
 * - logEmptyView / logErrorView
 * - logScreen (an empty MNCSearchResult is passed when there is no result)
 */
class ShpMonocleCouponApplyItemTracker(
    private val defaultTracker: MNCSrpDefaultTracker,
    private val trackerCallback: ShpMonocleTrackerCallback,
) : IMNCSrpTracker {

    // region search view status
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        // The empty view event stops here and never reaches defaultTracker, so nothing the default
        // tracker would record for it is recorded; routing it to both would need an explicit
        // second call.
        trackerCallback.onLogEmptyView(conditionData)
    }

    /**
     * Error views follow the same split as empty views: only the callback sees them, and it gets
     * the caller's condition data object itself, not a copy.
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
        // Each logErrorView call produces exactly one onLogErrorView call, with no filtering or
        // deduplication, so repeated error displays are each reported.
        trackerCallback.onLogErrorView(conditionData)
    }

    /**
     * searchResult is nullable here, but onLogScreen is handed a non-null value on every call.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // The elvis operator builds a new default-constructed MNCSearchResult for each null call,
        // so onLogScreen can read the result without its own null check, and no instance is shared
        // between calls.
        trackerCallback.onLogScreen(conditionData, searchResult ?: MNCSearchResult())
    }
    // endregion

    // region Default tracker delegation (all other standard Monocle events)
    // SRP UI paging
    override fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int) =
        defaultTracker.logLoadMore(conditionData, offset)

    // SRP UI click
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) =
        defaultTracker.logCategoryClicked(conditionData, category)

    /**
     * Like the other delegating overrides, this uses an expression body, so its return type is
     * inferred from the MNCSrpDefaultTracker method it calls and must stay compatible with what
     * IMNCSrpTracker declares; a signature change on the default tracker breaks the override here.
     */
    override fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String) =
        defaultTracker.logFilterClicked(conditionData, filterTitle)

    /**
     * filterType and filterSet are forwarded as the same references the caller passed, without
     * copying, so the default tracker works on the caller's filter set object.
     */
    override fun logFiltersConfirmed(conditionData: MNCSearchConditionData, filterType: MNCFilterType, filterSet: MNCUiFilterSet) =
        defaultTracker.logFiltersConfirmed(conditionData, filterType, filterSet)

    /**
     * position and targetType go through unchanged, including a null targetType; no index
     * conversion happens here, so the default tracker sees the caller's position convention as is.
     */
    override fun logItemClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int, targetType: String?) =
        defaultTracker.logItemClicked(conditionData, product, position, targetType)

    /**
     * Cart additions on this search are recorded only by the default tracker, not by the shop
     * callback.
     */
    override fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct) =
        defaultTracker.logProductAddedToCart(conditionData, product)

    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, isLiked: Boolean) =
        defaultTracker.logProductLiked(conditionData, product, isLiked)

    override fun logCrossPropertyItemClicked(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty, product: MNCProduct, linkType: String?) =
        defaultTracker.logCrossPropertyItemClicked(conditionData, crossProperty, product, linkType)

    override fun logItemLongClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) =
        defaultTracker.logItemLongClicked(conditionData, product, position)

    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) =
        defaultTracker.logBackGlobalClicked(conditionData)

    /**
     * Although logEmptyView goes to the callback, an action taken on the empty view is a separate
     * interface method and still goes to the default tracker with its statusCode, so the two parts
     * of the empty view flow end up with different receivers.
     */
    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, statusCode: Int) =
        defaultTracker.logEmptyViewAction(conditionData, statusCode)

    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) =
        defaultTracker.logCategorySelectorSwiped(conditionData)

    override fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct) =
        defaultTracker.logProductImageSwipeIdle(conditionData, product)

    // SRP UI impression
    override fun logItemDisplayed(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) =
        defaultTracker.logItemDisplayed(conditionData, product, position)

    /**
     * The ad banner arguments keep their order; name, sellerId and url are all Strings, so
     * swapping two of them here would still compile but would record the wrong values.
     */
    override fun logAdBannerClicked(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) =
        defaultTracker.logAdBannerClicked(conditionData, name, sellerId, url, type)

    override fun logAdBannerDisplayed(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) =
        defaultTracker.logAdBannerDisplayed(conditionData, name, sellerId, url, type)

    /**
     * Unlike logScreen, a null searchResult is forwarded as null here, so the default tracker must
     * handle the missing result itself when counting queries.
     */
    override fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) =
        defaultTracker.logQueryCount(conditionData, searchResult)

    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) =
        defaultTracker.logStartPriceComparison(conditionData)

    override fun logStartProductComparison(conditionData: MNCSearchConditionData) =
        defaultTracker.logStartProductComparison(conditionData)

    /**
     * targetType is non-null on this method while logItemClicked allows null; each override
     * follows its interface signature, and no default value is supplied for either.
     */
    override fun logIntentDdClicked(conditionData: MNCSearchConditionData, intentDd: MNCIntentNativeAds, position: Int, targetType: String) =
        defaultTracker.logIntentDdClicked(conditionData, intentDd, position, targetType)

    override fun logIntentDdDisplayed(conditionData: MNCSearchConditionData, intentDd: MNCIntentNativeAds, position: Int) =
        defaultTracker.logIntentDdDisplayed(conditionData, intentDd, position)

    override fun logEventClicked(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) =
        defaultTracker.logEventClicked(conditionData, filterText, isSelected)

    override fun logEventDisplay(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) =
        defaultTracker.logEventDisplay(conditionData, filterText, isSelected)

    override fun logMerchantDdClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int, targetType: String) =
        defaultTracker.logMerchantDdClicked(conditionData, merchant, position, targetType)

    override fun logMerchantDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) =
        defaultTracker.logMerchantDdDisplayed(conditionData, merchant, position)

    /**
     * isLiked is forwarded as given; nothing here toggles it or drops repeats, so several calls
     * with the same value each reach the default tracker.
     */
    override fun logMerchantDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) =
        defaultTracker.logMerchantDdLiked(conditionData, merchant, isLiked)

    override fun logCampaignDdClicked(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) =
        defaultTracker.logCampaignDdClicked(conditionData, campaign, position)

    override fun logCampaignDdDisplayed(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) =
        defaultTracker.logCampaignDdDisplayed(conditionData, campaign, position)

    override fun logRelatedStoreDdClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) =
        defaultTracker.logRelatedStoreDdClicked(conditionData, merchant, position)

    override fun logRelatedStoreDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) =
        defaultTracker.logRelatedStoreDdDisplayed(conditionData, merchant, position)

    override fun logRelatedStoreDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) =
        defaultTracker.logRelatedStoreDdLiked(conditionData, merchant, isLiked)

    override fun logSmartCollectionDdClicked(conditionData: MNCSearchConditionData, smartCollection: MNCSmartCollection, position: Int) =
        defaultTracker.logSmartCollectionDdClicked(conditionData, smartCollection, position)

    override fun logSmartCollectionDdDisplayed(conditionData: MNCSearchConditionData, smartCollection: MNCSmartCollection, position: Int) =
        defaultTracker.logSmartCollectionDdDisplayed(conditionData, smartCollection, position)

    /**
     * Coupon and event impressions share MNCEvent as their argument type; the interface method
     * called, not the argument, decides which default tracker method receives it.
     */
    override fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) =
        defaultTracker.logCouponDdClicked(conditionData, event, position)

    override fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) =
        defaultTracker.logCouponDdDisplayed(conditionData, event, position)

    override fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) =
        defaultTracker.logEventDdClicked(conditionData, event, position)

    override fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) =
        defaultTracker.logEventDdDisplayed(conditionData, event, position)

    override fun logPromotionClicked(conditionData: MNCSearchConditionData, promotion: MNCPromotion, position: Int, targetType: String) =
        defaultTracker.logPromotionClicked(conditionData, promotion, position, targetType)

    override fun logPromotionDisplayed(conditionData: MNCSearchConditionData, promotion: MNCPromotion, position: Int) =
        defaultTracker.logPromotionDisplayed(conditionData, promotion, position)

    /**
     * action is not inspected here, so every MNCMoreButtonAction value goes to the same default
     * tracker method.
     */
    override fun logMoreButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, action: MNCMoreButtonAction) =
        defaultTracker.logMoreButtonClicked(conditionData, product, action)

    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) =
        defaultTracker.logSimilarButtonClicked(conditionData, product, position)

    override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) =
        defaultTracker.logFeaturedProductsDisplayed(conditionData)

    override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) =
        defaultTracker.logFeaturedProductsSwiped(conditionData)

    /**
     * Featured product clicks carry only a position and no product, so the default tracker
     * receives nothing more than the index.
     */
    override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int) =
        defaultTracker.logFeaturedProductClicked(conditionData, position)

    /**
     * position and total are passed as separate values; no check here keeps position below total.
     */
    override fun logKeywordDdClicked(conditionData: MNCSearchConditionData, keyword: String, position: Int, total: Int) =
        defaultTracker.logKeywordDdClicked(conditionData, keyword, position, total)

    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) =
        defaultTracker.logKeywordDdDisplayed(conditionData)

    override fun logKeywordDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) =
        defaultTracker.logKeywordDdImageSearchEntranceClicked(conditionData, position, total)

    override fun logAttributeDdClicked(conditionData: MNCSearchConditionData, attribute: MNCUiFilter, position: Int, total: Int) =
        defaultTracker.logAttributeDdClicked(conditionData, attribute, position, total)

    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) =
        defaultTracker.logAttributeDdDisplayed(conditionData)

    override fun logAttributeDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) =
        defaultTracker.logAttributeDdImageSearchEntranceClicked(conditionData, position, total)

    /**
     * Display mode changes go only to the default tracker, even though the screen event for the
     * same result page goes to the callback.
     */
    override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) =
        defaultTracker.logDisplayModeChanged(conditionData, displayMode)

    override fun logCrossPropertyBackfillDisplayed(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) =
        defaultTracker.logCrossPropertyBackfillDisplayed(conditionData, crossProperty)

    override fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) =
        defaultTracker.logCrossPropertyBackfillSwiped(conditionData, crossProperty)

    /**
     * A null linkType is passed on as null; no substitute is built, in contrast to the search
     * result handling in logScreen.
     */
    override fun logCrossPropertyMoreClicked(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty, linkType: String?) =
        defaultTracker.logCrossPropertyMoreClicked(conditionData, crossProperty, linkType)

    override fun logProductCompareDdClicked(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) =
        defaultTracker.logProductCompareDdClicked(conditionData, suggestion, position)

    override fun logProductCompareDdDisplayed(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) =
        defaultTracker.logProductCompareDdDisplayed(conditionData, suggestion, position)

    override fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller) =
        defaultTracker.logMerchantDdMoreClicked(conditionData, merchant)

    override fun logSurveyDdClicked(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, position: Int) =
        defaultTracker.logSurveyDdClicked(conditionData, config, position)

    /**
     * Nothing is forwarded automatically, because the interface is implemented by hand rather than
     * with Kotlin's by delegation; a method added to IMNCSrpTracker either needs an override here,
     * choosing defaultTracker or trackerCallback, or falls back to the interface's own default
     * body if it has one.
     */
    override fun logSurveyDdClosed(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, position: Int) =
        defaultTracker.logSurveyDdClosed(conditionData, config, position)
    // endregion
}
