/*
 * Implements every IMNCSrpTracker method with an empty body, so a subclass overrides only the
 * events it wants and all other calls do nothing. The class is abstract, so it cannot be created
 * directly, though it declares no abstract members. Each override stays open to subclasses,
 * because Kotlin overrides are open unless they are marked final.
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
 * [IMNCSrpTracker] that logs nothing; subclasses override only the events they track.
 */
abstract class IMNCSrpTrackerAdapter : IMNCSrpTracker {
    /**
     * The empty body ignores the swipe; override it to log the swipe.
     */
    override fun logCategorySelectorSwiped(conditionData: MNCSearchConditionData) {
    }

    /**
     * Does nothing, so an empty list goes unlogged unless a subclass overrides this.
     */
    override fun logEmptyView(conditionData: MNCSearchConditionData) {
    }

    /**
     * Does nothing by default, separate from logEmptyView.
     */
    override fun logErrorView(conditionData: MNCSearchConditionData) {
    }

    /**
     * Ignores both values of isLiked.
     */
    override fun logProductLiked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        isLiked: Boolean
    ) {
    }

    override fun logPromotionDisplayed(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int
    ) {
    }

    /**
     * A null searchResult needs no handling, since the body is empty.
     */
    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
    }

    /**
     * Does nothing unless overridden.
     */
    override fun logSimilarButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
    }

    /**
     * Ignores the banner data, including a null type.
     */
    override fun logAdBannerClicked(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    ) {
    }

    /**
     * Same empty default as the banner click.
     */
    override fun logAdBannerDisplayed(
        conditionData: MNCSearchConditionData,
        name: String,
        sellerId: String,
        url: String,
        type: String?
    ) {
    }

    /**
     * Drops attribute, position and total.
     */
    override fun logAttributeDdClicked(
        conditionData: MNCSearchConditionData,
        attribute: MNCUiFilter,
        position: Int,
        total: Int
    ) {
    }

    /**
     * Empty by default.
     */
    override fun logAttributeDdDisplayed(conditionData: MNCSearchConditionData) {
    }

    /**
     * Empty by default; position and total are unused.
     */
    override fun logAttributeDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) {
    }

    /**
     * Does nothing unless a subclass logs the back action.
     */
    override fun logBackGlobalClicked(conditionData: MNCSearchConditionData) {
    }

    /**
     * Campaign clicks are ignored by default.
     */
    override fun logCampaignDdClicked(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
    }

    /**
     * Campaign displays are ignored by default.
     */
    override fun logCampaignDdDisplayed(
        conditionData: MNCSearchConditionData,
        campaign: MNCCampaign,
        position: Int
    ) {
    }

    /**
     * A null category reaches an empty body, so no check is needed here.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
    }

    /**
     * Empty default for coupon clicks.
     */
    override fun logCouponDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
    }

    /**
     * Empty default for coupon displays.
     */
    override fun logCouponDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
    }

    /**
     * Ignores the backfill property.
     */
    override fun logCrossPropertyBackfillDisplayed(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
    }

    /**
     * Empty default.
     */
    override fun logCrossPropertyBackfillSwiped(conditionData: MNCSearchConditionData, crossProperty: MNCAppProperty) {
    }

    /**
     * Ignores the product and a null linkType.
     */
    override fun logCrossPropertyItemClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        product: MNCProduct,
        linkType: String?
    ) {
    }

    /**
     * Empty default for the more action.
     */
    override fun logCrossPropertyMoreClicked(
        conditionData: MNCSearchConditionData,
        crossProperty: MNCAppProperty,
        linkType: String?
    ) {
    }

    /**
     * Mode changes go unlogged by default.
     */
    override fun logDisplayModeChanged(conditionData: MNCSearchConditionData, displayMode: MNCDisplayMode) {
    }

    /**
     * statusCode is unused here.
     */
    override fun logEmptyViewAction(conditionData: MNCSearchConditionData, statusCode: Int) {
    }

    /**
     * Drops filterText and isSelected.
     */
    override fun logEventClicked(
        conditionData: MNCSearchConditionData,
        filterText: String,
        isSelected: Boolean
    ) {
    }

    /**
     * Empty default.
     */
    override fun logEventDdClicked(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
    }

    /**
     * Empty default.
     */
    override fun logEventDdDisplayed(conditionData: MNCSearchConditionData, event: MNCEvent, position: Int) {
    }

    /**
     * Empty default, matching logEventClicked.
     */
    override fun logEventDisplay(
        conditionData: MNCSearchConditionData,
        filterText: String,
        isSelected: Boolean
    ) {
    }

    /**
     * Does nothing with the position.
     */
    override fun logFeaturedProductClicked(conditionData: MNCSearchConditionData, position: Int) {
    }

    /**
     * Empty default.
     */
    override fun logFeaturedProductsDisplayed(conditionData: MNCSearchConditionData) {
    }

    /**
     * Empty default.
     */
    override fun logFeaturedProductsSwiped(conditionData: MNCSearchConditionData) {
    }

    /**
     * Ignores filterTitle.
     */
    override fun logFilterClicked(conditionData: MNCSearchConditionData, filterTitle: String) {
    }

    /**
     * The filter set passed in is not read here.
     */
    override fun logFiltersConfirmed(
        conditionData: MNCSearchConditionData,
        filterType: MNCFilterType,
        filterSet: MNCUiFilterSet
    ) {
    }

    /**
     * Intent DD clicks do nothing unless overridden.
     */
    override fun logIntentDdClicked(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int,
        targetType: String
    ) {
    }

    /**
     * Empty default.
     */
    override fun logIntentDdDisplayed(
        conditionData: MNCSearchConditionData,
        intentDd: MNCIntentNativeAds,
        position: Int
    ) {
    }

    /**
     * A null targetType is simply ignored.
     */
    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        targetType: String?
    ) {
    }

    /**
     * Item displays go unlogged by default.
     */
    override fun logItemDisplayed(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logItemLongClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
    }

    /**
     * Ignores keyword, position and total.
     */
    override fun logKeywordDdClicked(
        conditionData: MNCSearchConditionData,
        keyword: String,
        position: Int,
        total: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logKeywordDdDisplayed(conditionData: MNCSearchConditionData) {
    }

    /**
     * Empty default.
     */
    override fun logKeywordDdImageSearchEntranceClicked(conditionData: MNCSearchConditionData, position: Int, total: Int) {
    }

    /**
     * offset is unused here.
     */
    override fun logLoadMore(conditionData: MNCSearchConditionData, offset: Int) {
    }

    /**
     * Merchant DD clicks are ignored.
     */
    override fun logMerchantDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int,
        targetType: String
    ) {
    }

    /**
     * Empty default.
     */
    override fun logMerchantDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
    }

    /**
     * Ignores isLiked.
     */
    override fun logMerchantDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        isLiked: Boolean
    ) {
    }

    /**
     * Empty default.
     */
    override fun logMerchantDdMoreClicked(conditionData: MNCSearchConditionData, merchant: MNCSeller) {
    }

    /**
     * action is not read here.
     */
    override fun logMoreButtonClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        action: MNCMoreButtonAction
    ) {
    }

    /**
     * Cart additions go unlogged by default.
     */
    override fun logProductAddedToCart(conditionData: MNCSearchConditionData, product: MNCProduct) {
    }

    /**
     * Empty default.
     */
    override fun logProductCompareDdClicked(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logProductCompareDdDisplayed(
        conditionData: MNCSearchConditionData,
        suggestion: MNCProductSuggestion,
        position: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logProductImageSwipeIdle(conditionData: MNCSearchConditionData, product: MNCProduct) {
    }

    /**
     * Ignores promotion, position and targetType.
     */
    override fun logPromotionClicked(
        conditionData: MNCSearchConditionData,
        promotion: MNCPromotion,
        position: Int,
        targetType: String
    ) {
    }

    /**
     * A null searchResult needs no handling here.
     */
    override fun logQueryCount(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
    }

    /**
     * Empty default.
     */
    override fun logRelatedStoreDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logRelatedStoreDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
    }

    /**
     * Ignores isLiked.
     */
    override fun logRelatedStoreDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        isLiked: Boolean
    ) {
    }

    /**
     * Empty default.
     */
    override fun logSmartCollectionDdClicked(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
    }

    /**
     * Empty default.
     */
    override fun logSmartCollectionDdDisplayed(
        conditionData: MNCSearchConditionData,
        smartCollection: MNCSmartCollection,
        position: Int
    ) {
    }

    /**
     * Price comparison starts go unlogged by default.
     */
    override fun logStartPriceComparison(conditionData: MNCSearchConditionData) {
    }

    /**
     * Product comparison starts go unlogged by default.
     */
    override fun logStartProductComparison(conditionData: MNCSearchConditionData) {
    }

    /**
     * Survey clicks do nothing unless overridden.
     */
    override fun logSurveyDdClicked(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
    }

    /**
     * Survey closes do nothing unless overridden.
     */
    override fun logSurveyDdClosed(
        conditionData: MNCSearchConditionData,
        config: MNCQuestionnaireConfig,
        position: Int
    ) {
    }
}
