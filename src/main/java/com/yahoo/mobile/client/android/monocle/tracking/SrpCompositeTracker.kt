/*
 * Fans out search result page tracking. A caller builds one composite, registers IMNCSrpTracker
 * implementations through add, and then reports through the composite alone. Its only state is the
 * tracker list, which add fills and every forwarding method reads. Calls reach the trackers one
 * after another on the calling thread, in the order they were added, and a call returns only after
 * the last tracker returns. The composite never filters or deduplicates events itself.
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
 * Forwards each call to every added tracker in insertion order, passing arguments unchanged, as
 * [SimilarProductsCompositeTracker] does for the similar products panel. With no trackers added,
 * every call does nothing.
 */
class SrpCompositeTracker : IMNCSrpTracker {
    /**
     * The list is a plain, unsynchronized list. Adding a tracker from inside a forwarded call
     * would change it while forEach iterates it, which on the JVM's ArrayList throws
     * ConcurrentModificationException.
     */
    private val trackers: MutableList<IMNCSrpTracker> = mutableListOf()

    /**
     * There is no duplicate check, so adding the same tracker twice makes it receive every call
     * twice. There is no remove, so a tracker stays for the composite's lifetime.
     */
    fun add(tracker: IMNCSrpTracker) {
        // Appending to the end fixes this tracker's place in the call order for all later calls.
        trackers.add(tracker)
    }


    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
        // All methods below follow this pattern: forEach calls the trackers in turn, and an
        // exception thrown by one propagates out and skips the trackers after it.
        trackers.forEach { it.logCategorySelectorSwiped(conditionData) }
    }

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        // conditionData is passed by reference, so a tracker that changes it affects what later
        // trackers in the list see.
        trackers.forEach { it.logEmptyView(conditionData) }
    }

    override fun logErrorView(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logErrorView(conditionData) }
    }

    override fun logProductLiked(conditionData: MNCSearchConditionData, product: MNCProduct, isLiked: Boolean) {
        // isLiked reaches each tracker as given. Mapping it to an add or remove status, as
        // SimilarProductsImageSearchTracker does, is left to the tracker.
        trackers.forEach { it.logProductLiked(conditionData, product, isLiked) }
    }

    override fun logPromotionDisplayed(conditionData: MNCSearchConditionData, promotion: MNCPromotion, position: Int) {
        // position is forwarded unchanged, and the composite does not relate it to the position
        // later passed to logPromotionClicked.
        trackers.forEach { it.logPromotionDisplayed(conditionData, promotion, position) }
    }

    /**
     * searchResult may be null and is forwarded as null, so each tracker has to handle a missing
     * result itself.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        trackers.forEach { it.logScreen(conditionData, searchResult) }
    }

    override fun logSimilarButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        trackers.forEach { it.logSimilarButtonClicked(conditionData, product, position) }
    }

    override fun logAdBannerClicked(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) {
        // type is nullable and is passed through unchanged, including null; name, sellerId and url
        // are not checked for emptiness.
        trackers.forEach { it.logAdBannerClicked(conditionData, name, sellerId, url, type) }
    }

    override fun logAdBannerDisplayed(conditionData: MNCSearchConditionData, name: String, sellerId: String, url: String, type: String?) {
        trackers.forEach { it.logAdBannerDisplayed(conditionData, name, sellerId, url, type) }
    }

    /**
     * position and total go out exactly as received, with no range check, so whatever values the
     * caller passes reach every tracker.
     */
    override fun logAttributeDdClicked(conditionData: MNCSearchConditionData, attribute: MNCUiFilter, position: Int, total: Int) {
        trackers.forEach { it.logAttributeDdClicked(conditionData, attribute, position, total) }
    }

    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logAttributeDdDisplayed(conditionData) }
    }

    /**
     * position and total are forwarded as a pair; the composite does not check that position is
     * below total.
     */
    override fun logAttributeDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) {
        trackers.forEach { it.logAttributeDdImageSearchEntranceClicked(conditionData, position, total) }
    }

    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logBackGlobalClicked(conditionData) }
    }

    override fun logCampaignDdClicked(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) {
        trackers.forEach { it.logCampaignDdClicked(conditionData, campaign, position) }
    }

    override fun logCampaignDdDisplayed(conditionData: MNCSearchConditionData, campaign: MNCCampaign, position: Int) {
        trackers.forEach { it.logCampaignDdDisplayed(conditionData, campaign, position) }
    }

    /**
     * category is nullable, and a null category is still forwarded, so trackers see the click even
     * without one.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        trackers.forEach { it.logCategoryClicked(conditionData, category) }
    }

    override fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        trackers.forEach { it.logCouponDdClicked(conditionData, event, position) }
    }

    override fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        trackers.forEach { it.logCouponDdDisplayed(conditionData, event, position) }
    }

    override fun logCrossPropertyBackfillDisplayed(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
        trackers.forEach { it.logCrossPropertyBackfillDisplayed(conditionData, crossProperty) }
    }

    override fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
        trackers.forEach { it.logCrossPropertyBackfillSwiped(conditionData, crossProperty) }
    }

    /**
     * linkType here is a nullable String rather than MNCTrackLinkType, and it is forwarded as is.
     */
    override fun logCrossPropertyItemClicked(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty, product: MNCProduct, linkType: String?) {
        trackers.forEach { it.logCrossPropertyItemClicked(conditionData, crossProperty, product, linkType) }
    }

    override fun logCrossPropertyMoreClicked(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty, linkType: String?) {
        trackers.forEach { it.logCrossPropertyMoreClicked(conditionData, crossProperty, linkType) }
    }

    /**
     * displayMode is forwarded as the caller passes it; the composite keeps no previous mode to
     * compare against.
     */
    override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) {
        trackers.forEach { it.logDisplayModeChanged(conditionData, displayMode) }
    }

    /**
     * statusCode is an Int forwarded untouched; the composite gives it no meaning.
     */
    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, statusCode: Int) {
        trackers.forEach { it.logEmptyViewAction(conditionData, statusCode) }
    }

    override fun logEventClicked(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) {
        trackers.forEach { it.logEventClicked(conditionData, filterText, isSelected) }
    }

    override fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        trackers.forEach { it.logEventDdClicked(conditionData, event, position) }
    }

    override fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
        trackers.forEach { it.logEventDdDisplayed(conditionData, event, position) }
    }

    override fun logEventDisplay(conditionData: MNCSearchConditionData, filterText: String, isSelected: Boolean) {
        trackers.forEach { it.logEventDisplay(conditionData, filterText, isSelected) }
    }

    /**
     * Featured product clicks carry only a position, not the product itself.
     */
    override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int) {
        trackers.forEach { it.logFeaturedProductClicked(conditionData, position) }
    }

    override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logFeaturedProductsDisplayed(conditionData) }
    }

    override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logFeaturedProductsSwiped(conditionData) }
    }

    override fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String) {
        trackers.forEach { it.logFilterClicked(conditionData, filterTitle) }
    }

    /**
     * The composite makes no copy of filterSet, so each tracker receives the caller's instance.
     */
    override fun logFiltersConfirmed(conditionData: MNCSearchConditionData, filterType: MNCFilterType, filterSet: MNCUiFilterSet) {
        trackers.forEach { it.logFiltersConfirmed(conditionData, filterType, filterSet) }
    }

    override fun logIntentDdClicked(conditionData: MNCSearchConditionData, intentDd: MNCIntentNativeAds, position: Int, targetType: String) {
        trackers.forEach { it.logIntentDdClicked(conditionData, intentDd, position, targetType) }
    }

    /**
     * The displayed call has no targetType; only the matching click call carries one, and there it
     * is required to be non-null.
     */
    override fun logIntentDdDisplayed(conditionData: MNCSearchConditionData, intentDd: MNCIntentNativeAds, position: Int) {
        trackers.forEach { it.logIntentDdDisplayed(conditionData, intentDd, position) }
    }

    /**
     * targetType is nullable here, unlike in logIntentDdClicked, logMerchantDdClicked and
     * logPromotionClicked, where it is required; a null value is forwarded as null.
     */
    override fun logItemClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int, targetType: String?) {
        trackers.forEach { it.logItemClicked(conditionData, product, position, targetType) }
    }

    override fun logItemDisplayed(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        trackers.forEach { it.logItemDisplayed(conditionData, product, position) }
    }

    override fun logItemLongClicked(conditionData: MNCSearchConditionData, product: MNCProduct, position: Int) {
        trackers.forEach { it.logItemLongClicked(conditionData, product, position) }
    }

    override fun logKeywordDdClicked(conditionData: MNCSearchConditionData, keyword: String, position: Int, total: Int) {
        trackers.forEach { it.logKeywordDdClicked(conditionData, keyword, position, total) }
    }

    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logKeywordDdDisplayed(conditionData) }
    }

    override fun logKeywordDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) {
        trackers.forEach { it.logKeywordDdImageSearchEntranceClicked(conditionData, position, total) }
    }

    /**
     * offset is passed unchanged, because the composite keeps no paging state to check it against.
     */
    override fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int) {
        trackers.forEach { it.logLoadMore(conditionData, offset) }
    }

    override fun logMerchantDdClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int, targetType: String) {
        trackers.forEach { it.logMerchantDdClicked(conditionData, merchant, position, targetType) }
    }

    override fun logMerchantDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        trackers.forEach { it.logMerchantDdDisplayed(conditionData, merchant, position) }
    }

    /**
     * isLiked is forwarded untouched, as in logProductLiked and logRelatedStoreDdLiked.
     */
    override fun logMerchantDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) {
        trackers.forEach { it.logMerchantDdLiked(conditionData, merchant, isLiked) }
    }

    /**
     * Unlike the other merchant calls, the more click carries no position.
     */
    override fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller) {
        trackers.forEach { it.logMerchantDdMoreClicked(conditionData, merchant) }
    }

    /**
     * action is forwarded without the composite branching on it.
     */
    override fun logMoreButtonClicked(conditionData: MNCSearchConditionData, product: MNCProduct, action: MNCMoreButtonAction) {
        trackers.forEach { it.logMoreButtonClicked(conditionData, product, action) }
    }

    /**
     * Only the product goes with the cart event; no quantity or position is forwarded.
     */
    override fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct) {
        trackers.forEach { it.logProductAddedToCart(conditionData, product) }
    }

    override fun logProductCompareDdClicked(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) {
        trackers.forEach { it.logProductCompareDdClicked(conditionData, suggestion, position) }
    }

    override fun logProductCompareDdDisplayed(conditionData: MNCSearchConditionData, suggestion: MNCProductSuggestion, position: Int) {
        trackers.forEach { it.logProductCompareDdDisplayed(conditionData, suggestion, position) }
    }

    override fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct) {
        trackers.forEach { it.logProductImageSwipeIdle(conditionData, product) }
    }

    /**
     * targetType is required to be non-null for promotion clicks, while logPromotionDisplayed
     * takes none.
     */
    override fun logPromotionClicked(conditionData: MNCSearchConditionData, promotion: MNCPromotion, position: Int, targetType: String) {
        trackers.forEach { it.logPromotionClicked(conditionData, promotion, position, targetType) }
    }

    /**
     * This call takes the same nullable searchResult as logScreen. The two are forwarded
     * independently, so their relative order is whatever order the caller uses.
     */
    override fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        trackers.forEach { it.logQueryCount(conditionData, searchResult) }
    }

    override fun logRelatedStoreDdClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        trackers.forEach { it.logRelatedStoreDdClicked(conditionData, merchant, position) }
    }

    override fun logRelatedStoreDdDisplayed(conditionData: MNCSearchConditionData, merchant: MNCSeller, position: Int) {
        trackers.forEach { it.logRelatedStoreDdDisplayed(conditionData, merchant, position) }
    }

    override fun logRelatedStoreDdLiked(conditionData: MNCSearchConditionData, merchant: MNCSeller, isLiked: Boolean) {
        trackers.forEach { it.logRelatedStoreDdLiked(conditionData, merchant, isLiked) }
    }

    /**
     * smartCollection and position are forwarded together, and the same instance reaches every
     * tracker.
     */
    override fun logSmartCollectionDdClicked(conditionData: MNCSearchConditionData, smartCollection: MNCSmartCollection, position: Int) {
        trackers.forEach { it.logSmartCollectionDdClicked(conditionData, smartCollection, position) }
    }

    override fun logSmartCollectionDdDisplayed(conditionData: MNCSearchConditionData, smartCollection: MNCSmartCollection, position: Int) {
        trackers.forEach { it.logSmartCollectionDdDisplayed(conditionData, smartCollection, position) }
    }

    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logStartPriceComparison(conditionData) }
    }

    override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
        trackers.forEach { it.logStartProductComparison(conditionData) }
    }

    override fun logSurveyDdClicked(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, position: Int) {
        trackers.forEach { it.logSurveyDdClicked(conditionData, config, position) }
    }

    /**
     * Closing and clicking a survey are separate calls with the same arguments, so trackers can
     * tell them apart only by which method runs.
     */
    override fun logSurveyDdClosed(conditionData: MNCSearchConditionData, config: MNCQuestionnaireConfig, position: Int) {
        trackers.forEach { it.logSurveyDdClosed(conditionData, config, position) }
    }
}
