/*
 * Sends best-selling analytics to a FlurryTracker, which defaults to the FlurryTracker object and
 * can be replaced through the constructor. Every log method fills ECEventParams the same way: the
 * product ranking as position, the target type from getTargetType, and the config's rankingSize
 * and threshold as linkPosition and linkCount. The click and display events also carry the listing
 * id, and favorite clicks add whether the item was liked. The on-screen call logs a screen instead
 * of an event and sends no listing id.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel

class AucBestSellingTracker(private val tracker: FlurryTracker = FlurryTracker) {

    companion object {
        /**
         * Event names passed to logEvent; each one is used by exactly one log method.
         */
        const val EVENT_NAME_ITEM_BESTSELLING_DISPLAY = "item_bestselling_display"
        const val EVENT_NAME_ITEM_BESTSELLING_CLICK = "item_bestselling_click"
        const val EVENT_NAME_BESTSELLING_ITEM_CLICK = "bestselling_item_click"
        const val EVENT_NAME_BESTSELLING_FAVORITE_CLICK = "bestselling_favorite_click"
        const val EVENT_NAME_BESTSELLING_ADDTOCART_CLICK = "bestselling_addtocart_click"

        /**
         * Target type reported for products that carry a keyword.
         */
        const val TARGET_TYPE_SEARCH_HISTORY = "searchHistory"
        const val TARGET_STATUS_ADD = "add"
        const val TARGET_STATUS_REMOVE = "remove"
    }

    /**
     * A product with a keyword is reported as search history whatever its data holds. Otherwise
     * the data source type value is used, or an empty string when any link of that chain is null.
     */
    private fun getTargetType(bestSellingProduct: BestSellingProductUiModel): String {
        if (bestSellingProduct.keyword != null) {
            return TARGET_TYPE_SEARCH_HISTORY
        }
        return bestSellingProduct.data?.dataSourceType?.value ?: ""
    }

    fun logBestSellingListAddToCartClick(listingId: String, bestSellingProduct: BestSellingProductUiModel, config: BestSellingManager.Config) {
        tracker.logEvent(EVENT_NAME_BESTSELLING_ADDTOCART_CLICK, ECEventParams()
            .apply {
                contentId = listingId
                position = bestSellingProduct.ranking
                targetType = getTargetType(bestSellingProduct)
                // The ranking size and threshold travel in the link fields, and every other method
                // here maps them the same way.
                linkPosition = config.rankingSize
                linkCount = config.threshold
            })

    }

    fun logBestSellingListFavoriteClick(listingId: String, bestSellingProduct: BestSellingProductUiModel, config: BestSellingManager.Config, isLiked: Boolean) {
        tracker.logEvent(EVENT_NAME_BESTSELLING_FAVORITE_CLICK, ECEventParams()
            .apply {
                contentId = listingId
                position = bestSellingProduct.ranking
                targetType = getTargetType(bestSellingProduct)
                linkPosition = config.rankingSize
                linkCount = config.threshold
                // A true isLiked is sent as add, and false as remove.
                targetStatus = if(isLiked) TARGET_STATUS_ADD else TARGET_STATUS_REMOVE
            })
    }

    fun logBestSellingListItemClick(listingId: String, bestSellingProduct: BestSellingProductUiModel, config: BestSellingManager.Config) {
        tracker.logEvent(EVENT_NAME_BESTSELLING_ITEM_CLICK, ECEventParams()
            .apply {
                contentId = listingId
                position = bestSellingProduct.ranking
                targetType = getTargetType(bestSellingProduct)
                linkPosition = config.rankingSize
                linkCount = config.threshold
            })
    }

    fun logBestSellingListOnScreen(bestSellingProductUiModel: BestSellingProductUiModel, config: BestSellingManager.Config) {
        // This is logged as a screen view, so it carries no contentId.
        tracker.logScreen(FlurryTracker.SCREEN_NAME_BEST_SELLING_LIST, ECEventParams()
            .apply {
                position = bestSellingProductUiModel.ranking
                targetType = getTargetType(bestSellingProductUiModel)
                linkPosition = config.rankingSize
                linkCount = config.threshold
            })
    }

    fun logItemBestSellingClick(listingId: String, bestSellingProduct: BestSellingProductUiModel, config: BestSellingManager.Config) {
        tracker.logEvent(EVENT_NAME_ITEM_BESTSELLING_CLICK, ECEventParams()
            .apply {
                contentId = listingId
                position = bestSellingProduct.ranking
                targetType = getTargetType(bestSellingProduct)
                linkPosition = config.rankingSize
                linkCount = config.threshold
            })
    }


    /**
     * Uses the same parameter set as logItemBestSellingClick and differs only in the event name.
     */
    fun logItemBestSellingDisplay(listingId: String, bestSellingProduct: BestSellingProductUiModel, config: BestSellingManager.Config) {
        tracker.logEvent(EVENT_NAME_ITEM_BESTSELLING_DISPLAY, ECEventParams()
            .apply {
                contentId = listingId
                position = bestSellingProduct.ranking
                targetType = getTargetType(bestSellingProduct)
                linkPosition = config.rankingSize
                linkCount = config.threshold
            })
    }
}
