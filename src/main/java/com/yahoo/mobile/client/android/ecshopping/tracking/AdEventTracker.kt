/*
 * Batches ad impressions for a product listing and sends them through YI13NTracker, while item
 * clicks are sent immediately. The scope is fixed at construction: a null or empty keyword means
 * category listing, otherwise search results page. The scope decides the event name and params of
 * every log. Impressions wait in scheduledEvents, skipping any already pending or sent, and are
 * flushed at ten pending or on an explicit logImpressionEvents call.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AdEventTracker(conditionData: MNCSearchConditionData) {
    private val keyword = conditionData.keyword ?: ""
    private val scope = if (keyword.isEmpty()) AdScope.CategoryListing else AdScope.SearchResultPage
    private val loggedEvents = mutableSetOf<ImpressionEvent>()
    private val scheduledEvents = mutableListOf<ImpressionEvent>()

    /**
     * Duplicate checks rely on data class equality over all four fields, so the same item at a new
     * position counts as a new impression.
     */
    data class ImpressionEvent(val adType: String, val itemId: String, val category: String, val position: Int)

    companion object {
        private const val TAG = "AdEventTracker"
        private const val EVENT_TYPE_TAG = "event_tagging"
        private const val EVENT_TYPE_VIDEO = "video_hightlight"
        private const val MAX_SCHEDULED_SIZE = 10
    }

    /**
     * Both event types give TAG_VIDEO, one gives TAG or VIDEO, and neither gives NA.
     */
    private fun getAdType(product: MNCProduct): String {
        val hasTagAd = product.events.any {
            it.type == EVENT_TYPE_TAG
        }
        val hasVideoAd = product.events.any {
            it.type == EVENT_TYPE_VIDEO
        }
        val adType = mutableListOf<String>()
        if (hasTagAd) {
            adType.add("TAG")
        }
        if (hasVideoAd) {
            adType.add("VIDEO")
        }
        if (!hasTagAd && !hasVideoAd) {
            adType.add("NA")
        }
        return adType.joinToString("_")
    }

    fun addImpressionEvent(product: MNCProduct, pos: Int) {
        val isSearchListing = scope == AdScope.SearchResultPage
        val hasKeyword = keyword.isNotEmpty()

        if (isSearchListing && !hasKeyword) {
            return
        }

        val adType = getAdType(product)
        val category = getCategory(product)

        val event = ImpressionEvent(adType, product.id, category, pos)
        val isLogged = loggedEvents.contains(event)
        val isScheduled = scheduledEvents.contains(event)

        if (!isLogged && !isScheduled) {
            scheduledEvents.add(event)
            // The flush happens once the tenth distinct event is queued, so a batch holds at most
            // ten.
            if (scheduledEvents.size >= MAX_SCHEDULED_SIZE) {
                logImpressionEvents()
            }
        }
    }

    fun logImpressionEvents() {
        if (scheduledEvents.isEmpty()) {
            return
        }

        // Each field becomes a comma-separated list in the same order, so the nth entry of every
        // list describes the same impression.
        val adType = scheduledEvents.joinToString(",") { it.adType }
        val itemId = scheduledEvents.joinToString(",") { it.itemId }
        val category = scheduledEvents.joinToString(",") { it.category }
        val position = scheduledEvents.joinToString(",") { it.position.toString() }

        val params = when (scope) {
            AdScope.SearchResultPage -> AdParams()
                .query(keyword)
                .adType(adType)
                .itemIdList(itemId)
                .positionList(position)
            AdScope.CategoryListing -> AdParams()
                .adType(adType)
                .itemIdList(itemId)
                .categoryList(category)
                .positionList(position)
        }

        YI13NTracker.logEvent(scope.impressionEventName, params)

        // Recording sent events stops later calls for the same item and position from being logged
        // again.
        loggedEvents.addAll(scheduledEvents)
        scheduledEvents.clear()
    }

    fun logItemClick(product: MNCProduct, pos: Int) {
        val adType = getAdType(product)
        val category = getCategory(product)
        val params = when (scope) {
            AdScope.SearchResultPage -> AdParams()
                .query(keyword)
                .adType(adType)
                .itemId(product.id)
                .position(pos)
            AdScope.CategoryListing -> AdParams()
                .adType(adType)
                .itemId(product.id)
                .category(category)
                .position(pos)
        }

        YI13NTracker.logEvent(scope.clickEventName, params)
    }

    private fun getCategory(product: MNCProduct): String {
        // For example, ids 12 and 34 give 12_34, and no ids give an empty string.
        return product.categoryIds.joinToString("_")
    }
}
