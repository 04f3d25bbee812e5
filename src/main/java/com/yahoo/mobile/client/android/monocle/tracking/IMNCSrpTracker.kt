/*
 * Declares one method per event of the search result page, and every method takes the current
 * search condition as its first argument. The other arguments name the item the event is about,
 * mostly with its position. Some arguments are nullable (searchResult, category, linkType, type,
 * targetType on item clicks), so an implementation must handle their absence. Many events come in
 * Displayed and Clicked pairs with the same arguments. IMNCSrpTrackerAdapter gives empty bodies
 * for all of them.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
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
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet

/**
 * Tracks the events of the search result page: screen views, the items and DDs shown and clicked,
 * filters, likes and the other user actions on the list.
 */
interface IMNCSrpTracker {
    /**
     * Takes only the condition, with no index of the category swiped to.
     */
    fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData)

    /**
     * Has the same signature as logErrorView, so only the method called tells an empty list apart
     * from a failed one.
     */
    fun logEmptyView(conditionData: MNCSearchConditionData)

    fun logErrorView(conditionData: MNCSearchConditionData)

    /**
     * One method covers both values of isLiked, so an implementation branches on it to log a like
     * apart from an unlike.
     */
    fun logProductLiked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        isLiked: Boolean
    )

    /**
     * There is no matching promotion clicked event in this Displayed-and-Clicked form;
     * logPromotionClicked also takes a targetType.
     */
    fun logPromotionDisplayed(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int
    )

    /**
     * searchResult is nullable, so a screen view may be logged before or without a result.
     */
    fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?)

    fun logSimilarButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    )

    /**
     * name, sellerId and url are non-null; only type may be missing.
     */
    fun logAdBannerClicked(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    )

    /**
     * Takes the same arguments as logAdBannerClicked, so one banner can be logged the same way for
     * display and click.
     */
    fun logAdBannerDisplayed(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    )

    /**
     * total is passed along with position, so the place and the count of the shown attributes
     * arrive together.
     */
    fun logAttributeDdClicked(
        conditionData: MNCSearchConditionData,
        attribute: MNCUiFilter,
        position: Int,
        total: Int
    )

    /**
     * Takes only the condition, unlike the click event, which carries the attribute and its place.
     */
    fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData)

    /**
     * Has the same position and total arguments as the attribute click, but no filter.
     */
    fun logAttributeDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int)

    fun logBackGlobalClicked(conditionData: MNCSearchConditionData)

    /**
     * Pairs with logCampaignDdDisplayed through the same campaign and position.
     */
    fun logCampaignDdClicked(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    )

    fun logCampaignDdDisplayed(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    )

    /**
     * category is nullable, so a click without a resolved category still reaches the tracker.
     */
    fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?)

    /**
     * Coupon, event and intent DDs each have their own method pair, although the coupon and event
     * pairs take the same MNCEvent arguments.
     */
    fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int)

    fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int)

    /**
     * crossProperty names which property backfilled the list; it is the same type as in the item
     * and more clicks.
     */
    fun logCrossPropertyBackfillDisplayed(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty)

    fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty)

    /**
     * linkType is nullable, unlike targetType on several DD clicks.
     */
    fun logCrossPropertyItemClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        product: MNCProduct,
        linkType: String?
    )

    fun logCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        linkType: String?
    )

    /**
     * Receives the newly chosen mode, not the previous one.
     */
    fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode)

    /**
     * statusCode is passed so the action can be tied to the failure that produced the empty view.
     */
    fun logEmptyViewAction(conditionData: MNCSearchConditionData, statusCode: Int)

    /**
     * filterText and isSelected describe the event filter, not an MNCEvent object.
     */
    fun logEventClicked(
        conditionData: MNCSearchConditionData,
        filterText: String,
        isSelected: Boolean
    )

    fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int)

    fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int)

    /**
     * Has the same arguments as logEventClicked, so display and click of a filter match.
     */
    fun logEventDisplay(
        conditionData: MNCSearchConditionData,
        filterText: String,
        isSelected: Boolean
    )

    /**
     * Only the position is passed, with no product.
     */
    fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int)

    fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData)

    fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData)

    /**
     * filterTitle is plain text, with no filter object.
     */
    fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String)

    /**
     * Receives the set that was confirmed, together with its filter type.
     */
    fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    )

    /**
     * targetType is non-null here, while logItemClicked allows null.
     */
    fun logIntentDdClicked(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int,
        targetType: String
    )

    fun logIntentDdDisplayed(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int
    )

    /**
     * targetType may be null for an item click.
     */
    fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        targetType: String?
    )

    /**
     * Has no targetType; it pairs with logItemClicked through product and position.
     */
    fun logItemDisplayed(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    )

    fun logItemLongClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    )

    /**
     * keyword, position and total locate the clicked keyword among the total shown.
     */
    fun logKeywordDdClicked(
        conditionData: MNCSearchConditionData,
        keyword: String,
        position: Int,
        total: Int
    )

    fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData)

    fun logKeywordDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int)

    /**
     * offset is the start of the page being loaded, as handed in by the caller.
     */
    fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int)

    /**
     * Merchant DD events take an MNCSeller, as the related store events do.
     */
    fun logMerchantDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int,
        targetType: String
    )

    fun logMerchantDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    )

    /**
     * Like logProductLiked, one method covers both states of isLiked.
     */
    fun logMerchantDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        isLiked: Boolean
    )

    fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller)

    /**
     * action tells which entry of the more button was chosen.
     */
    fun logMoreButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        action: MNCMoreButtonAction
    )

    fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct)

    fun logProductCompareDdClicked(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    )

    fun logProductCompareDdDisplayed(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    )

    /**
     * Takes the product whose images stopped scrolling, with no image index.
     */
    fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct)

    /**
     * targetType is non-null, unlike the promotion displayed event, which has none.
     */
    fun logPromotionClicked(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int,
        targetType: String
    )

    /**
     * searchResult may be null, as in logScreen.
     */
    fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?)

    fun logRelatedStoreDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    )

    fun logRelatedStoreDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    )

    /**
     * Mirrors logMerchantDdLiked for related store DDs.
     */
    fun logRelatedStoreDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        isLiked: Boolean
    )

    /**
     * Pairs with logSmartCollectionDdDisplayed through collection and position.
     */
    fun logSmartCollectionDdClicked(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    )

    fun logSmartCollectionDdDisplayed(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    )

    /**
     * The price and product comparison starts take only the condition.
     */
    fun logStartPriceComparison(conditionData: MNCSearchConditionData)

    fun logStartProductComparison(conditionData: MNCSearchConditionData)

    fun logSurveyDdClicked(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    )

    /**
     * A closed survey is logged with the same config and position as a click.
     */
    fun logSurveyDdClosed(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    )
}
