/*
 * Queues one event entry for each search-result event that is not yet allocated and appears on at
 * least one given product. Each entry carries the images of those products. The init block indexes
 * products by event id and gathers their images per event. It then filters the search result's
 * events with shouldDisplayEventDd, keeping their original order. onAppendExcludeIds reports the
 * event id of an emitted entry.
 */
package com.yahoo.mobile.client.android.monocle.ads

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForEventDd(
    session: Session,
    products: List<MNCProduct>,
    searchResult: MNCSearchResult,
) : DistinctAdsQueue(session) {
    private val eventIdToProductsMap: MutableMap<String, MutableList<MNCProduct>> = mutableMapOf()
    private val eventIdToImagesMap: MutableMap<String, List<MNCImageDimensions>> = mutableMapOf()

    init {
        products.forEach { product ->
            product.events.forEach { event ->
                eventIdToProductsMap.getOrPut(event.id) { mutableListOf() }.add(product)
            }
        }
        eventIdToProductsMap.forEach { (eventId, products) ->
            eventIdToImagesMap[eventId] = products
                .flatMap { it.getImages() }
        }

        searchResult.events
            .asSequence()
            .filter { event -> shouldDisplayEventDd(event) }
            .forEach { event ->
                val images = eventIdToImagesMap[event.id] ?: return@forEach // should not happen, return by shouldDisplayEventDd

                plusAssign(
                    MNCProduct.Builder()
                        .setId("event_dd")
                        .setEvents(listOf(event.copy(images = images)))
                        .build()
                )
            }
    }

    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        // Only the first event is read, which for entries built above is the only one.
        excludeIds.add((adsHolder as MNCProduct).events.first().id)
    }

    @VisibleForTesting
    fun shouldDisplayEventDd(event: MNCEvent): Boolean {
        val eventId = event.id

        if (hasAllocated(eventId)) {
            return false
        }

        // This returns false for events that no given product carries, and the next check rejects
        // those whose products yield no images.
        val products = eventIdToProductsMap[eventId]
        if (products.isNullOrEmpty()) {
            return false
        }

        val images = eventIdToImagesMap[eventId]
        if (images.isNullOrEmpty()) {
            return false
        }

        return true
    }
}
