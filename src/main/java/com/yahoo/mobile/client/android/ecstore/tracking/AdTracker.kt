/*
 * Logs ad click and impression analytics events through YI13NTracker for three product model
 * types: SearchSdkProduct, ECProduct and MNCProduct. Each click is logged at once as its own
 * event. Impressions are instead appended to five parallel lists and sent together as one
 * impression event, with each field comma-joined. The buffer is sent when it reaches
 * EVENT_BUFFER_SIZE entries, or when flushBuffer or reset is called; fewer entries stay in memory
 * until then. Per-type helpers map a product to ad type, item, seller and category strings, using
 * NULL_STRING for missing values.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * The five lists are parallel: index i in each describes the same impression, so they are always
 * appended and cleared together. Passing non-empty lists or needFlush = true here seeds the buffer
 * before any impression is tracked.
 */
class AdTracker(
    private val impressionEventName: String,
    private val clickEventName: String,
    private val searchKeyword: String? = null,
    private val adType: MutableList<String> = mutableListOf(),
    private val productIdList: MutableList<String> = mutableListOf(),
    private val sellerIdList: MutableList<String> = mutableListOf(),
    private val categoryIdList: MutableList<String> = mutableListOf(),
    private val positionList: MutableList<Int> = mutableListOf(),
    private var needFlush: Boolean = false,
) {
    /**
     * Highest position buffered so far; starting at -1 lets position 0 be accepted as the first
     * impression.
     */
    private var impressionBottomIndex = -1

    fun flushBuffer() {
        // needFlush becomes true only when an impression is added, so an empty buffer never
        // produces an event.
        if (!needFlush) return

        // Each list becomes one comma-separated value, e.g. positions 3 and 5 give "3,5", while
        // adType entries such as "MFF_MBF" keep their underscores, so the two separators stay
        // distinct.
        val ecEventParams = ECEventParams().apply {
            query = searchKeyword
            adType = this@AdTracker.adType.joinToString(",")
            itemIdList = this@AdTracker.productIdList.joinToString(",")
            sellerIdList = this@AdTracker.sellerIdList.joinToString(",")
            categoryIdsList = this@AdTracker.categoryIdList.joinToString(",")
            posList = this@AdTracker.positionList.joinToString(",")
        }
        YI13NTracker.logEvent(impressionEventName, ecEventParams)

        // Clearing after logging starts the next batch empty, and resetting needFlush makes a
        // repeat call without new impressions log nothing.
        adType.clear()
        productIdList.clear()
        sellerIdList.clear()
        categoryIdList.clear()
        positionList.clear()
        needFlush = false
    }

    /**
     * Pending impressions are sent before the high-water mark is cleared, so they are not lost and
     * a later position 0 is tracked again.
     */
    fun reset() {
        flushBuffer()
        impressionBottomIndex = -1
    }

    /**
     * Clicks bypass the buffer and leave impressionBottomIndex untouched; pos is whatever position
     * the caller passes.
     */
    fun trackProductClick(position: Int, product: SearchSdkProduct) {
        val ecEventParams =
            ECEventParams().apply {
                query = searchKeyword
                adType = getAdType(product)
                itemId = getItemId(product)
                sellerId = getSellerId(product)
                categoryIds = getCategoryIds(product)
                pos = position
            }
        YI13NTracker.logEvent(clickEventName, ecEventParams)
    }

    fun trackProductImpression(
        impressionBottomIndex: Int,
        product: SearchSdkProduct
    ) {
        // Only positions strictly above the previous highest are recorded, so repeats and
        // scrolling back are ignored; calls with 3, 2, 5 buffer only 3 and 5.
        if (impressionBottomIndex > this.impressionBottomIndex) {
            this.impressionBottomIndex = impressionBottomIndex
            adType.add(getAdType(product))
            productIdList.add(getItemId(product))
            sellerIdList.add(getSellerId(product))
            categoryIdList.add(getCategoryIds(product))
            positionList.add(impressionBottomIndex)
            needFlush = true
            // adType's size stands in for all five lists since they grow together; the tenth entry
            // triggers a flush.
            if (adType.size >= EVENT_BUFFER_SIZE) {
                flushBuffer()
            }
        }
    }

    /**
     * Slingstone flags combine in fixed order MFF, MFC, MBF joined by "_", e.g. high priority plus
     * highlight gives "MFF_MBF"; a product with only an ads target gives "TA".
     */
    private fun getAdType(product: SearchSdkProduct): String =
        if (product.hasSlingstoneAds()) {
            listOfNotNull(
                if (product.isAdsWithHighPriority()) "MFF" else null,
                if (product.isAdsWithPriority()) "MFC" else null,
                if (product.isAdsWithHighlight()) "MBF" else null
            ).joinToString("_")
        } else if (product.hasAdsTarget()) {
            "TA"
        } else {
            NULL_STRING
        }

    private fun getItemId(product: SearchSdkProduct): String =
        product.getId()

    private fun getSellerId(product: SearchSdkProduct): String =
        product.getStoreId() ?: NULL_STRING

    /**
     * Category ids are joined with "_"; an empty list yields NULL_STRING.
     */
    private fun getCategoryIds(product: SearchSdkProduct): String =
        product.getCategoryIds().takeIf { it.isNotEmpty() }?.joinToString("_") ?: NULL_STRING

    fun trackProductClick(
        position: Int,
        product: ECProduct
    ) {
        val ecEventParams =
            ECEventParams().apply {
                query = searchKeyword
                adType = getAdType(product)
                itemId = getItemId(product)
                sellerId = getSellerId(product)
                categoryIds = getCategoryIds(product)
                pos = position
            }
        YI13NTracker.logEvent(clickEventName, ecEventParams)
    }

    fun trackProductImpression(
        impressionBottomIndex: Int,
        product: ECProduct
    ) {
        if (impressionBottomIndex > this.impressionBottomIndex) {
            this.impressionBottomIndex = impressionBottomIndex
            adType.add(getAdType(product))
            productIdList.add(getItemId(product))
            sellerIdList.add(getSellerId(product))
            categoryIdList.add(getCategoryIds(product))
            positionList.add(impressionBottomIndex)
            needFlush = true
            if (adType.size >= EVENT_BUFFER_SIZE) {
                flushBuffer()
            }
        }
    }

    /**
     * A flag counts only when equal to 1. A present ads object takes precedence; only when ads is
     * null does a non-null ad give "TA", and NULL_STRING when both are null.
     */
    private fun getAdType(product: ECProduct): String =
        product.ads?.let {
            listOfNotNull(
                if(it.hasHighPriorityAd == 1) "MFF" else null,
                if(it.hasPriorityAd == 1) "MFC" else null,
                if(it.hasHighlightAd == 1) "MBF" else null
            ).joinToString(separator = "_")
        } ?: product.ad?.run {
            "TA"
        } ?: NULL_STRING

    private fun getItemId(product: ECProduct): String =
        product.productId ?: NULL_STRING

    /**
     * The top-level storeId is preferred, falling back to the nested store's id.
     */
    private fun getSellerId(product: ECProduct): String =
        product.storeId ?: product.store?.storeId ?: NULL_STRING

    private fun getCategoryIds(product: ECProduct): String =
        product.categoryPath?.categoryId?.takeIf { it.isNotEmpty() }?.joinToString("_")
            ?: NULL_STRING


    fun trackProductClick(
        position: Int,
        product: MNCProduct) {
        val ecEventParams =
            ECEventParams().apply {
                query = searchKeyword
                adType = getAdType(product)
                itemId = getItemId(product)
                sellerId = getSellerId(product)
                categoryIds = getCategoryIds(product)
                pos = position
            }
        YI13NTracker.logEvent(clickEventName, ecEventParams)
    }

    fun trackProductImpression(
        impressionBottomIndex: Int,
        product: MNCProduct) {
        if (impressionBottomIndex > this.impressionBottomIndex) {
            this.impressionBottomIndex = impressionBottomIndex
            adType.add(getAdType(product))
            productIdList.add(getItemId(product))
            sellerIdList.add(getSellerId(product))
            categoryIdList.add(getCategoryIds(product))
            positionList.add(impressionBottomIndex)
            needFlush = true
            if (adType.size >= EVENT_BUFFER_SIZE) {
                flushBuffer()
            }
        }
    }

    /**
     * Same MFF/MFC/MBF order as the other types, but there is no "TA" case, so a missing ad gives
     * NULL_STRING.
     */
    private fun getAdType(product: MNCProduct): String =
        product.ad?.let {
            listOfNotNull(
                if(it.isTopAD) "MFF" else null,
                if(it.isAD) "MFC" else null,
                if(it.isHighlight) "MBF" else null
            ).joinToString(separator = "_")
        } ?: NULL_STRING

    private fun getItemId(product: MNCProduct): String =
        product.id

    private fun getSellerId(product: MNCProduct): String =
        product.extra?.seller?.id ?: NULL_STRING

    private fun getCategoryIds(product: MNCProduct): String =
        product.categoryIds.takeIf { it.isNotEmpty() }?.joinToString("_") ?: NULL_STRING

    companion object {
        /**
         * Number of impressions collected per batched event.
         */
        private const val EVENT_BUFFER_SIZE = 10
        /**
         * Placeholder written for missing values and for empty category lists.
         */
        private const val NULL_STRING = "NA"
    }
}
