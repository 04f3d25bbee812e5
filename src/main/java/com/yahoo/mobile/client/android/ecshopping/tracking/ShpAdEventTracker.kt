/*
 * Batches ad impression events for a product list into one tracking event and sends click events
 * right away. The keyword from the search conditions fixes the scope: a null or empty keyword
 * means category listing, and any other keyword means search result page. The scope picks the
 * event names and the params that are sent. addImpressionEvent queues each new event and flushes
 * when the batch is full, and logImpressionEvents can be called at any time to flush a partial
 * batch. Flushed events go into a logged set so they are never queued again.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 0)
class ShpAdEventTracker(conditionData: MNCSearchConditionData) {
    companion object {
        private const val TAG = "AdEventTracker"
        /**
         * Batch limit: addImpressionEvent flushes once the queue reaches this count, so a full
         * batch holds ten events.
         */
        private const val MAX_SCHEDULED_SIZE = 10
        private const val EVENT_TYPE_TAG = "event_tagging"
        private const val EVENT_TYPE_VIDEO = "video_hightlight"
    }

    private val keyword: String = conditionData.keyword ?: ""
    /**
     * Example: a keyword of "shoes" selects SearchResultPage, while a null keyword becomes "" and
     * selects CategoryListing.
     */
    private val scope = if (keyword.isEmpty()) ShpAdScope.CategoryListing else ShpAdScope.SearchResultPage

    /**
     * Data-class equality uses all four fields, so the same item at another position, or with
     * another ad type, counts as a new event.
     */
    data class ImpressionEvent(
        val adType: String,
        val itemId: String,
        val category: String,
        val position: Int
    )

    /**
     * Events already sent; this set grows for the tracker's lifetime and blocks repeats after a
     * flush.
     */
    private val loggedEvents = mutableSetOf<ImpressionEvent>()
    /**
     * Pending batch kept in insertion order, which sets the order of entries in every comma-joined
     * list.
     */
    private val scheduledEvents = mutableListOf<ImpressionEvent>()

    private fun getAdType(product: MNCProduct): String {
        val hasEventTagging = product.events.any { it.type == EVENT_TYPE_TAG }
        val hasVideoHighlight = product.events.any { it.type == EVENT_TYPE_VIDEO }
        
        /**
         * Example: a product with both event types gives "TAG_VIDEO", one with only video gives
         * "VIDEO", and one with neither gives "NA".
         */
        return listOfNotNull(
            if (hasEventTagging) "TAG" else null,
            if (hasVideoHighlight) "VIDEO" else null
        ).joinToString("_").ifEmpty { "NA" }
    }

    private fun getCategory(product: MNCProduct): String {
        // Example: category ids 12 and 34 give "12_34"; no ids give "", which put then drops as
        // blank.
        return product.categoryIds.joinToString("_")
    }

    /**
     * Add an event to scheduledEvents
     */
    fun addImpressionEvent(product: MNCProduct, position: Int) {

        // For search result page, keyword should not be empty
        if (scope == ShpAdScope.SearchResultPage && keyword.isEmpty()) {
            return
        }

        Log.d(TAG, "Item[$position] is displayed!")

        val adType = getAdType(product)
        val itemId = product.id
        val category = getCategory(product)

        // The event is checked against both the sent set and the pending list, so it is neither
        // queued twice nor resent after a flush.
        val event = ImpressionEvent(adType, itemId, category, position)
        
        // Check if event already logged or scheduled
        if (event in loggedEvents) return
        if (event in scheduledEvents) return

        scheduledEvents.add(event)
        
        Log.d(TAG, "Item[$position] is added to ScheduledEvents: ${scheduledEvents.map { it.position }}")
        
        // Because of ">=", the flush happens when the tenth event is added, and the queue is empty
        // again afterwards.
        if (scheduledEvents.size >= MAX_SCHEDULED_SIZE) {
            logImpressionEvents()
        }
    }

    fun logImpressionEvents() {
        // An empty batch sends nothing, so calling this repeatedly (for example when leaving the
        // screen) is harmless.
        if (scheduledEvents.isEmpty()) {
            return
        }
        
        // Example: three queued events give adType "TAG,NA,VIDEO" and positions "0,1,2"; index i
        // in each list refers to the same event.
        val adTypeList = scheduledEvents.joinToString(",") { it.adType }
        val itemIdList = scheduledEvents.joinToString(",") { it.itemId }
        val categoryList = scheduledEvents.joinToString(",") { it.category }
        val positionList = scheduledEvents.joinToString(",") { it.position.toString() }
        
        // The search page sends the query and no categories, while the category listing sends
        // categories and no query.
        val params = when (scope) {
            ShpAdScope.SearchResultPage ->
                ShpAdParams()
                    .query(keyword)
                    .adType(adTypeList)
                    .itemIdList(itemIdList)
                    .positionList(positionList)
            ShpAdScope.CategoryListing ->
                ShpAdParams()
                    .adType(adTypeList)
                    .itemIdList(itemIdList)
                    .categoryList(categoryList)
                    .positionList(positionList)
        }

        YI13NTracker.logEvent(scope.impressionEventName, params)

        // Mark all scheduled events as logged
        loggedEvents.addAll(scheduledEvents)
        // Events are marked as sent only after logEvent is called, and the queue is then cleared
        // so the next batch starts empty.
        scheduledEvents.clear()
    }

    /**
     * Log when item is clicked
     */
    fun logItemClick(product: MNCProduct, position: Int) {
        // Clicks are not deduplicated or batched; each call sends one event immediately.
        val adType = getAdType(product)
        val itemId = product.id
        val category = getCategory(product)

        val params = when (scope) {
            ShpAdScope.SearchResultPage ->
                ShpAdParams()
                    .query(keyword)
                    .adType(adType)
                    .itemId(itemId)
                    .position(position)
            ShpAdScope.CategoryListing ->
                ShpAdParams()
                    .adType(adType)
                    .itemId(itemId)
                    .category(category)
                    .position(position)
        }

        YI13NTracker.logEvent(scope.clickEventName, params)
    }
}
