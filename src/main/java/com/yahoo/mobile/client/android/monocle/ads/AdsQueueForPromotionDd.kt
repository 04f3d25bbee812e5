package com.yahoo.mobile.client.android.monocle.ads

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForPromotionDd(
    session: Session,
    private val property: MNCAppProperty,
    products: List<MNCProduct>,
    searchResult: MNCSearchResult,
    private val crossPromoWeight: Int = 1000
) : DistinctAdsQueue(session) {
    /**
     * Both maps are filled once in init and keyed by promotion id.
     */
    private val promotionIdToProductsMap = mutableMapOf<String, MutableList<MNCProduct>>()
    private val promotionIdToImagesMap = mutableMapOf<String, MutableList<MNCImageDimensions>>()

    init {
        val applicablePromotions = mutableListOf<MNCPromotion>()
        // prepare promotionIdToProductsMap & applicablePromotions
        for (product in products) {
            product.promotions.forEach { promotion ->
                val promotionId = promotion.id
                promotionIdToProductsMap
                    .getOrPut(promotionId) { mutableListOf() }
                    .add(product)

                applicablePromotions
                    .add(promotion)
            }
        }
        // prepare promotionIdToImagesMap
        promotionIdToProductsMap.forEach { (promotionId, products) ->
            val applicableImages = mutableListOf<MNCImageDimensions>()
            // Images from every product carrying the promotion are pooled in product order,
            // duplicates included.
            products.forEach { product ->
                applicableImages.addAll(product.getImages())
            }
            promotionIdToImagesMap[promotionId] = applicableImages
        }
        // iterate search result promotion list to create products
        searchResult.promotions
            .filter { shouldDisplayPromotionDd(it) }
            .sortedByDescending { createDisplayPriority(it) }
            .forEach { promotion ->
                val promotionId = promotion.id
                // The filter has already required non-empty entries in both maps, so these returns
                // only cover absent keys.
                val images = promotionIdToImagesMap[promotionId] ?: return@forEach
                // The first product that carries this promotion supplies the seller and the
                // fallback description.
                val product = promotionIdToProductsMap[promotionId]?.first() ?: return@forEach
                val seller = product.extra?.seller
                // A blank description falls back to the first promotion on that product, which
                // need not be this promotion, and may still be null.
                val shortDescription = with(promotion) {
                    if (shortDescription.isNullOrBlank()) {
                        product.promotions.first().activityRules?.shortDescription
                    } else {
                        shortDescription
                    }
                }
                plusAssign(
                    MNCProduct.Builder()
                        .setId("promotion_dd")
                        .setPromotions(listOf(promotion.copy(
                            shortDescription = shortDescription,
                            seller = seller,
                            images = images
                        )))
                        .build()
                )
            }
    }

    /**
     * Cross promotions score crossPromoWeight (1000 by default) and others score their product
     * count, 0 if unknown. With the stable sort, ties keep search-result order.
     */
    @VisibleForTesting
    fun createDisplayPriority(promotion: MNCPromotion) = if (promotion.isCrossPromotion()) {
        crossPromoWeight
    } else {
        promotionIdToProductsMap[promotion.id]?.size ?: 0
    }

    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        // Excluding by promotion id makes later queues sharing this session skip the promotion
        // once it has been polled.
        excludeIds.add((adsHolder as MNCProduct).promotions.first().id)
    }

    /**
     * Checks if a promotion can be displayed based on various conditions.
     *
     * Conditions:
     * 1. If it has already been allocated, return false
     * 2. If the default promotion URL from `property` matches the promotion's bannerUrl, return false
     * 3. If the promotion ID is not in `promotionIdToProductsMap`, this means it has no associated products,
     *    so return false
     * 4. If the promotion ID is not in `promotionIdToImagesMap`, this means it has no associated images,
     *    so return false
     * 5. If the promotion property is `MNCProperty.Shopping`:
     *    - If the activityType conversion to an integer fails, return false
     *    - Only promotions from "立即折抵" programs are shown, i.e., activityType values between 2 and 3 (inclusive)
     * 6. Otherwise, return true
     *
     * @param promotion The promotion to be checked.
     * @return `true` if the promotion meets the conditions for display, `false` if at least one of the
     *         conditions is not met.
     */
    @VisibleForTesting
    fun shouldDisplayPromotionDd(promotion: MNCPromotion): Boolean {
        val promotionId = promotion.id
        // 1
        if (hasAllocated(promotionId)) {
            return false
        }
        // 2
        if (property.defaultPromotionUrl == promotion.bannerUrl) {
            return false
        }
        // 3
        val products = promotionIdToProductsMap[promotionId] ?: return false
        if (products.isEmpty()) {
            return false
        }
        // 4
        val images = promotionIdToImagesMap[promotionId]
        // Products can carry a promotion without having any images. Such promotions are rejected
        // here.
        if (images == null || images.isEmpty()) {
            return false
        }
        // 5
        if (promotion.property == MNCProperty.Shopping) {
            val promotionType = promotion.activityType?.toIntOrNull() ?: return false
            // A missing or non-numeric activityType was already rejected above.
            if (promotionType !in 2..<4) return false
        }
        // 6
        return true
    }
}
