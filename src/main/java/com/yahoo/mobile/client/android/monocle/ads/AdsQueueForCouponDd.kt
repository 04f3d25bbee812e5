/*
 * Queues one coupon entry per event group found on the given products, ordered by how many
 * products carry that group. The init block indexes products and events by group id and gathers up
 * to maxImagesPerProduct images per product for each group. It then keeps the groups accepted by
 * shouldDisplayCouponDd and sorts them with createDisplayPriority before queueing. Both helper
 * methods read the maps that init fills first. onAppendExcludeIds reports the group id of an
 * emitted entry.
 */
package com.yahoo.mobile.client.android.monocle.ads

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AdsQueueForCouponDd(
    session: Session,
    products: List<MNCProduct>,
    maxImagesPerProduct: Int = 2,
) : DistinctAdsQueue(session) {

    private val eventMap: MutableMap<String, MNCEvent> = mutableMapOf()
    private val groupIdToProductsMap: MutableMap<String, MutableList<MNCProduct>> = mutableMapOf()
    private val groupIdToImagesMap: MutableMap<String, List<MNCImageDimensions>> = mutableMapOf()

    init {
        products.forEach { product ->
            product.events.forEach { event ->
                val groupId = event.groupId
                // A product carrying two events of the same group is added twice, which raises
                // that group's priority.
                groupIdToProductsMap.getOrPut(groupId) { mutableListOf() }.add(product)
                // A later event with the same group id overwrites an earlier one, so the last
                // event seen for a group is the one shown.
                eventMap[groupId] = event
            }
        }
        groupIdToProductsMap.forEach { (groupId, products) ->
            groupIdToImagesMap[groupId] = buildList {
                products.forEach { product ->
                    val images = product.getImages(limit = maxImagesPerProduct)
                    addAll(images)
                }
            }
        }

        eventMap.values
            .asSequence()
            .filter { iEvent -> shouldDisplayCouponDd(iEvent) }
            .sortedByDescending { event -> createDisplayPriority(event) }
            .forEach { event ->
                val images = groupIdToImagesMap[event.groupId] ?: return@forEach

                plusAssign(
                    MNCProduct.buildProduct {
                        setId("coupon_dd")
                        setEvents(listOf(event))
                        setImages(images)
                    }
                )
            }
    }

    /**
     * display priority by coupon groupId
     */
    @VisibleForTesting
    fun createDisplayPriority(event: MNCEvent): Int {
        val groupId = event.groupId

        // This counts products including duplicates, and a group missing from the map gets 0.
        // Groups with 5 and 2 products are queued in that order, and because the sort is stable,
        // ties keep first-seen order.
        return groupIdToProductsMap[groupId]?.size ?: 0
    }

    @VisibleForTesting
    fun shouldDisplayCouponDd(event: MNCEvent): Boolean {
        val groupId = event.groupId

        // Every check below must pass, and any single failure excludes the group.
        if (hasAllocated(groupId)) {
            return false
        }
        if (!event.isCoupon()) {
            return false
        }
        if (event.url.isEmpty()) {
            return false
        }
        if (event.shortDescription.isEmpty()) {
            return false
        }
        // During init, both maps have an entry for each group in eventMap, so these checks there
        // mostly catch empty lists, such as products with no images.
        val products = groupIdToProductsMap[groupId] ?: return false
        if (products.isEmpty()) {
            return false
        }
        val images = groupIdToImagesMap[groupId] ?: return false
        if (images.isEmpty()) {
            return false
        }

        return true
    }

    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        (adsHolder as MNCProduct).events.firstOrNull()?.groupId?.let { excludeIds.add(it) }
    }
}
