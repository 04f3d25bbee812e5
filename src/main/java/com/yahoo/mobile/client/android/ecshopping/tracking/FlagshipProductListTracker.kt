/*
 * Implements the IMNCSrpTracker interface by passing each logging call on to one of two objects
 * supplied at construction. Three calls go to trackerCallback: logEmptyView, logErrorView and
 * logScreen. Every other call is forwarded to the method of the same name on defaultTracker, with
 * the same arguments in the same order. The class holds no state beyond those two references, so
 * calls may come in any order and each is handled on its own. logScreen is the one method that
 * checks its input, and it drops a null search result before anything is logged.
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
 * Both constructor references are read-only properties, so all calls made on one instance reach
 * the same pair of receivers. Passing a different defaultTracker changes where every forwarded
 * event goes. trackerCallback alone receives the empty-view, error-view and screen events.
 */
class FlagshipProductListTracker(
    private val defaultTracker: MNCSrpDefaultTracker,
    private val trackerCallback: TrackerCallback
) : IMNCSrpTracker {
    override fun logAttributeDdClicked(
        conditionData: MNCSearchConditionData,
        attribute: MNCUiFilter,
        position: Int,
        index: Int
    ) {
        // The arguments pass through unchanged. position and index are both Int, so the compiler
        // would not catch them being swapped here, and the default tracker would silently get them
        // the wrong way round.
        defaultTracker.logAttributeDdClicked(conditionData, attribute, position, index)
    }

    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logAttributeDdDisplayed(conditionData)
    }

    override fun logAttributeDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        index: Int
    ) {
        // This keeps the same position-then-index order as logAttributeDdClicked above. The
        // keyword image-search entrance method further down uses that order too.
        defaultTracker.logAttributeDdImageSearchEntranceClicked(conditionData, position, index)
    }

    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
        defaultTracker.logBackGlobalClicked(conditionData)
    }

    override fun logCampaignDdClicked(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
        // The campaign click and display methods take the same three arguments and forward them in
        // the same order. A change to one should therefore be matched in the other.
        defaultTracker.logCampaignDdClicked(conditionData, campaign, position)
    }

    override fun logCampaignDdDisplayed(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
        defaultTracker.logCampaignDdDisplayed(conditionData, campaign, position)
    }

    override fun logCategoryClicked(
        conditionData: MNCSearchConditionData,
        category: MNCCategory?
    ) {
        // category is nullable and is not checked here. A missing category reaches defaultTracker
        // as null, and that tracker decides how to handle it.
        defaultTracker.logCategoryClicked(conditionData, category)
    }

    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
        defaultTracker.logCategorySelectorSwiped(conditionData)
    }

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
        // crossProperty is forwarded as received, here and in the swipe event below. This class
        // does not filter by property.
        defaultTracker.logCrossPropertyBackfillDisplayed(conditionData, crossProperty)
    }

    override fun logCrossPropertyBackfillSwiped(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty
    ) {
        defaultTracker.logCrossPropertyBackfillSwiped(conditionData, crossProperty)
    }

    override fun logCrossPropertyItemClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        product: MNCProduct,
        mncKeyword: String?
    ) {
        // mncKeyword is nullable and is passed on without a default value.
        // logCrossPropertyMoreClicked below treats it the same way.
        defaultTracker.logCrossPropertyItemClicked(
            conditionData,
            crossProperty,
            product,
            mncKeyword
        )
    }

    override fun logCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        mncKeyword: String?
    ) {
        defaultTracker.logCrossPropertyMoreClicked(conditionData, crossProperty, mncKeyword)
    }

    override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) {
        // displayMode is forwarded unchanged. This class keeps no record of the current mode, so
        // repeated calls with the same mode are each logged.
        defaultTracker.logDisplayModeChanged(conditionData, displayMode)
    }

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        // The empty-view event goes to trackerCallback.onLogEmptyView, not to defaultTracker.
        // Nothing in this class calls defaultTracker.logEmptyView.
        trackerCallback.onLogEmptyView(conditionData)
    }

    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, actionType: Int) {
        // Actions taken on the empty view are still sent to defaultTracker with actionType
        // unchanged. As a result, the empty view itself and the actions on it reach different
        // receivers.
        defaultTracker.logEmptyViewAction(conditionData, actionType)
    }

    override fun logErrorView(conditionData: MNCSearchConditionData) {
        // The error view follows the same routing as the empty view. It goes only to
        // trackerCallback.onLogErrorView, and defaultTracker gets no call.
        trackerCallback.onLogErrorView(conditionData)
    }

    override fun logEventClicked(
        conditionData: MNCSearchConditionData,
        filterText: String,
        selected: Boolean
    ) {
        // filterText and selected are passed on as given. logEventDisplay below carries the same
        // pair, so click and display events for a filter arrive in matching form.
        defaultTracker.logEventClicked(conditionData, filterText, selected)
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

    override fun logEventDisplay(
        conditionData: MNCSearchConditionData,
        filterText: String,
        selected: Boolean
    ) {
        defaultTracker.logEventDisplay(conditionData, filterText, selected)
    }

    override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int) {
        // position is forwarded without adjustment. The displayed and swiped methods that follow
        // take no position at all.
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

    override fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    ) {
        // filterType and filterSet arrive together, and both are forwarded in one call after the
        // user confirms.
        defaultTracker.logFiltersConfirmed(conditionData, filterType, filterSet)
    }

    override fun logIntentDdClicked(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int,
        targetType: String
    ) {
        // targetType is a plain String that is forwarded unchanged. The merchant and promotion
        // click methods take the same trailing String.
        defaultTracker.logIntentDdClicked(conditionData, intentDd, position, targetType)
    }

    override fun logIntentDdDisplayed(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int
    ) {
        defaultTracker.logIntentDdDisplayed(conditionData, intentDd, position)
    }

    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        affinity: String?
    ) {
        // affinity may be null. It is handed to defaultTracker without any default, unlike the
        // required product and position arguments.
        defaultTracker.logItemClicked(conditionData, product, position, affinity)
    }

    override fun logItemDisplayed(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        // The displayed, clicked and long-clicked item events all forward product and position in
        // the same order.
        defaultTracker.logItemDisplayed(conditionData, product, position)
    }

    override fun logItemLongClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        defaultTracker.logItemLongClicked(conditionData, product, position)
    }

    override fun logKeywordDdClicked(
        conditionData: MNCSearchConditionData,
        keyword: String,
        position: Int,
        index: Int
    ) {
        // keyword is the only String identifying the item in this family of methods. position and
        // index keep the same order as in the attribute methods.
        defaultTracker.logKeywordDdClicked(conditionData, keyword, position, index)
    }

    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
        defaultTracker.logKeywordDdDisplayed(conditionData)
    }

    override fun logKeywordDdImageSearchEntranceClicked(
        conditionData: MNCSearchConditionData,
        position: Int,
        index: Int
    ) {
        defaultTracker.logKeywordDdImageSearchEntranceClicked(conditionData, position, index)
    }

    override fun logLoadMore(conditionData: MNCSearchConditionData, page: Int) {
        // page reaches defaultTracker exactly as the caller numbered it. No paging arithmetic
        // happens here.
        defaultTracker.logLoadMore(conditionData, page)
    }

    override fun logMerchantDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int,
        targetType: String
    ) {
        // The merchant click, display, like and more methods share conditionData and merchant as
        // their first two arguments. Only the trailing values differ: targetType, position, liked,
        // or nothing.
        defaultTracker.logMerchantDdClicked(conditionData, merchant, position, targetType)
    }

    override fun logMerchantDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        defaultTracker.logMerchantDdDisplayed(conditionData, merchant, position)
    }

    override fun logMerchantDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        liked: Boolean
    ) {
        // liked is forwarded as a Boolean, so one method covers both liking and unliking.
        // logProductLiked and logRelatedStoreDdLiked do the same.
        defaultTracker.logMerchantDdLiked(conditionData, merchant, liked)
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
        // action is an MNCMoreButtonAction value that is passed through. This class does not
        // branch on which action was chosen.
        defaultTracker.logMoreButtonClicked(conditionData, product, action)
    }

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
        liked: Boolean
    ) {
        defaultTracker.logProductLiked(conditionData, product, liked)
    }

    override fun logPromotionClicked(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int,
        targetType: String
    ) {
        // The promotion click and display methods mirror the merchant pair. The click carries an
        // extra targetType, while the display carries only the position.
        defaultTracker.logPromotionClicked(conditionData, promotion, position, targetType)
    }

    override fun logPromotionDisplayed(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int
    ) {
        defaultTracker.logPromotionDisplayed(conditionData, promotion, position)
    }

    override fun logQueryCount(
        conditionData: MNCSearchConditionData,
        result: MNCSearchResult?
    ) {
        // This takes the same nullable MNCSearchResult as logScreen but does no null check. So
        // defaultTracker may receive null here, while logScreen never hands null onward.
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
        liked: Boolean
    ) {
        defaultTracker.logRelatedStoreDdLiked(conditionData, merchant, liked)
    }

    override fun logScreen(conditionData: MNCSearchConditionData, result: MNCSearchResult?) {
        // A null result ends the call with nothing logged. Example: logScreen(data, null) produces
        // no event at all, while logScreen(data, someResult) produces exactly one onLogScreen
        // call. defaultTracker.logScreen is never called from this class.
        if (result == null) {
            return
        }
        // After the check above, Kotlin smart-casts result to the non-null MNCSearchResult type
        // for this call.
        trackerCallback.onLogScreen(conditionData, result)
    }

    override fun logSimilarButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        defaultTracker.logSimilarButtonClicked(conditionData, product, position)
    }

    override fun logSmartCollectionDdClicked(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
        // smartCollection and position are forwarded in the same order for the click here and the
        // display below.
        defaultTracker.logSmartCollectionDdClicked(conditionData, smartCollection, position)
    }

    override fun logSmartCollectionDdDisplayed(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
        defaultTracker.logSmartCollectionDdDisplayed(conditionData, smartCollection, position)
    }

    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
        // The two comparison-start methods take only conditionData, so they cannot tell one
        // product from another.
        defaultTracker.logStartPriceComparison(conditionData)
    }

    override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
        defaultTracker.logStartProductComparison(conditionData)
    }

    override fun logSurveyDdClicked(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        // The survey click and close methods take the same config and position and forward them
        // unchanged.
        defaultTracker.logSurveyDdClicked(conditionData, config, position)
    }

    override fun logSurveyDdClosed(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
        defaultTracker.logSurveyDdClosed(conditionData, config, position)
    }

    override fun logAdBannerClicked(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    ) {
        // type is nullable, while name, sellerId and url are not. All five are forwarded in order,
        // and the displayed variant below has the same signature.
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

    override fun logProductCompareDdClicked(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
        // The product-compare methods end the list and follow the common pattern: suggestion and
        // position are forwarded unchanged for both the click and the display.
        defaultTracker.logProductCompareDdClicked(conditionData, suggestion, position)
    }

    override fun logProductCompareDdDisplayed(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
        defaultTracker.logProductCompareDdDisplayed(conditionData, suggestion, position)
    }
}
