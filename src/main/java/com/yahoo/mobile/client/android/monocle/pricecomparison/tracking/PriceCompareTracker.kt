/*
 * Sends impression and click analytics for the price comparison results: hot sell items, regular
 * items, ranking and coupon entries, the similar-items count, the page view and the price range
 * filter. Every method converts the partner condition data to the generic search condition and
 * builds an event from a pattern or event name with the shared tracking params. It then adds
 * product-specific fields and sends the event at once. The tracker keeps no state, so calls may
 * come in any order and each call sends exactly one event.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.i13nSortName
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.toSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern

/**
 * Analytics class for the price comparison search results.
 */
internal class PriceCompareTracker(private val trackingParams: MNCTrackingParams) {

    /** Log each displayed hot sell item. */
    fun logHotItemDisplayed(conditionData: MNCPartnerSearchConditionData, product: MNCProduct) {
        // The target id joins the property value and the product id with an underscore. For
        // example, property "mall" and id "123" give "mall_123", and a null property gives "_123".
        val targetId = "${product.property?.value ?: ""}_${product.id}"
        TrackEventPattern.YahooHotSellDisplayed.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(targetId)
            .withTargetName(product)
            .withProperty(product)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /** Log each clicked hot sell item. */
    fun logHotItemClicked(conditionData: MNCPartnerSearchConditionData, product: MNCProduct) {
        // Uses the same target id format as the display event. The click event also adds price,
        // URL and the product's position in the list.
        val targetId = "${product.property?.value ?: ""}_${product.id}"
        TrackEventPattern.YahooHotSellClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(targetId)
            .withTargetName(product)
            .withPrice(product) // Log product price
            .withProperty(product) // Log the product property
            .withUrl(product)
            .withLinkPosition(product.indexOfProducts)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /**
     * Id, name, seller and price are all taken from the price compare product.
     */
    fun logItemDisplayed(conditionData: MNCPartnerSearchConditionData, product: MNCPriceCompareProduct) {
        TrackEventPattern.ItemDisplayed.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withSearchKeyword(conditionData.keyword ?: "")
            .withTargetId(product)
            .withTargetName(product)
            .withSeller(product)
            .withPrice(product)
            .send()
    }

    /**
     * Unlike the display event, this sends the card type from the embedded product instead of the
     * price.
     */
    fun logItemClicked(conditionData: MNCPartnerSearchConditionData, product: MNCPriceCompareProduct) {
        TrackEventPattern.ItemClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withSearchKeyword(conditionData.keyword ?: "")
            .withTargetId(product)
            .withTargetName(product)
            .withSeller(product)
            .withCardType(product.ecProduct)
            .send()
    }

    /**
     * Ranking entries use the product group id as the target id, falling back to "na" when it is
     * null.
     */
    fun logChartDdDisplayed(conditionData: MNCPartnerSearchConditionData, product: MNCPriceCompareProduct) {
        TrackEventPattern.RankingDisplayed.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(product.productGroupId ?: "na")
            .withTargetName(product)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /**
     * Uses the same "na" fallback as the ranking display event.
     */
    fun logChartDdClicked(conditionData: MNCPartnerSearchConditionData, product: MNCPriceCompareProduct) {
        TrackEventPattern.RankingClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(product.productGroupId ?: "na")
            .withTargetName(product)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /**
     * Coupon entries take a plain product, so the id and title are set directly. A null title
     * becomes an empty string.
     */
    fun logYahooCouponDdDisplayed(conditionData: MNCPartnerSearchConditionData, product: MNCProduct) {
        TrackEventPattern.YahooCouponDdDisplayed.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(product.id)
            .withTargetName(product.getTitle() ?: "")
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /**
     * contentType is sent exactly as the caller passes it; the coupon display event has no such
     * field.
     */
    fun logYahooCouponDdClicked(conditionData: MNCPartnerSearchConditionData, product: MNCProduct, contentType: String) {
        TrackEventPattern.YahooCouponDdClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(product.id)
            .withTargetName(product.getTitle() ?: "")
            .withContentType(contentType)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /**
     * Only the id, name and keyword are sent, with no price or seller.
     */
    fun logSimilarCountClicked(conditionData: MNCPartnerSearchConditionData, product: MNCPriceCompareProduct) {
        TrackEventPattern.SimilarClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withTargetId(product)
            .withTargetName(product)
            .withSearchKeyword(conditionData.keyword ?: "")
            .send()
    }

    /** Logs the screen view together with the sort type. */
    fun logScreen(conditionData: MNCPartnerSearchConditionData) {
        // The space id comes from the builder's default withSpaceId(). The sort comes from
        // i13nSortName, so the sort held in the condition data at call time is the one logged.
        TrackEventPattern.PageDisplayed.createScreenView(trackingParams, conditionData.toSearchConditionData())
            .withSpaceId()
            .withSearchKeyword(conditionData.keyword ?: "")
            .withSortType(conditionData.i13nSortName)
            .send()
    }

    /** Price range is under filter. */
    fun logPriceRangeClicked(conditionData: MNCPartnerSearchConditionData) {
        // Sends only the minimum and maximum price, each empty when no range or bound is set.
        // Unlike the filter tracker's click event, it includes no keywords or sellers.
        val priceRange = conditionData.filterSet.getPriceRange()
        TrackEventName.PriceCompareFilterPriceRangeClicked.createEvent(trackingParams, conditionData.toSearchConditionData())
            .withMaxPrice(priceRange?.maxPrice?.toString() ?: "")
            .withMinPrice(priceRange?.minPrice?.toString() ?: "")
            .send()
    }
}
