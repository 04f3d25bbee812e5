/*
 * Builds the list of flash sales to show by loading sale configs for yesterday, today and tomorrow
 * in parallel, merging them and filling in each sale's products with live item details.
 * getAvailableFlashSaleEvents drives the flow: it gets the day keys from getCmsDataKeys and trims
 * older sales with filterOutOfDateSales. It then enriches every remaining sale concurrently
 * through updateMultiProductDetail. Sales with no products, before or after enrichment, are
 * dropped, and the result is ordered by start time.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import android.util.Log
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.extension.isMetroExpressItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * A non-empty list given here is returned as-is by getAvailableFlashSaleEvents, so no network
 * calls are made.
 */
class FlashSaleEventsRepository(
    private var flashSaleEvents: List<FlashSale> = emptyList(),
) {

    companion object {
        private const val TAG = "FlashSaleEventsRepository"
    }

    /**
     * Sorts by start time and keeps the most recently started sale plus every later one. For
     * example, with starts 100, 200, 300 and now 250, startIdx ends at 1 and the result is the
     * sales at 200 and 300.
     */
    private fun filterOutOfDateSales(sales: List<FlashSale>): List<FlashSale> {
        if (sales.isEmpty()) {
            return sales
        }

        val sortedList = sales.sortedWith(FlashSaleComparator())
        val nowSeconds = Instant.now().epochSecond

        var startIdx = 0

        // find the last entry that has already started
        for (idx in sortedList.indices) {
            val flashSale = sortedList[idx]

            // Sorted order means every entry after the first future one is also in the future, so
            // the scan can stop here.
            if (flashSale.startedEpochSeconds > nowSeconds) {
                break
            }

            startIdx = idx
        }

        // startIdx is 0 when nothing has started or only the first entry has, so both cases return
        // the whole sorted list; both sizes are equal, since sorting keeps every element.
        return if (startIdx > 0 && startIdx < sortedList.size) {
            sortedList.subList(startIdx, sales.size)
        } else {
            // return all of them; just in case, if all the entries are after now,
            // let's not skip any of them
            sortedList
        }
    }

    /**
     * Keys are the dates one day either side of today in the eight-digit year-month-day form of
     * BASIC_ISO_DATE, using the device's default time zone.
     */
    private fun getCmsDataKeys(): List<String> {
        val today = LocalDate.now()
        val yesterday = today.minusDays(1)
        val tomorrow = today.plusDays(1)
        val pattern = DateTimeFormatter.BASIC_ISO_DATE
        return listOf(
            yesterday.format(pattern),
            today.format(pattern),
            tomorrow.format(pattern),
        )
    }

    /**
     * Fetches details for all products in one batch call keyed by merchantId and merges them into
     * copies of the matching products, ordered by their index field.
     */
    private suspend fun updateMultiProductDetail(flashSaleProducts: List<FlashSaleProduct>): List<FlashSaleProduct> {
        if (flashSaleProducts.isEmpty()) {
            return emptyList()
        }

        // Any failure, including the API call throwing, is logged and treated as no details, so
        // the caller sees an empty list and drops the sale.
        val runCatching = runCatching {
            val item = ApiClient.getItems(flashSaleProducts.map { it.merchantId }, true)
            item.mapNotNull { it.result }
        }.onFailure {
            Log.e(TAG, "fetch product detail failed. $it")
        }


        val existingProducts = runCatching.getOrNull() ?: emptyList()

        return existingProducts.asSequence()
            .mapNotNull { aucItem ->
                val existing = flashSaleProducts.find { it.merchantId == aucItem.id }

                // Existing title and image win unless null or empty. Price falls back from
                // original to selling to 0.0, while salePrice uses selling or 0.0.
                if (existing != null) {
                    existing.copy(
                        title = existing.title.takeUnless { it.isNullOrEmpty() } ?: aucItem.title,
                        imageUrl = existing.imageUrl.takeUnless { it.isNullOrEmpty() } ?: aucItem.getFirstImageUrl(),
                        stockQty = aucItem.quantity?.stock ?: 0,
                        soldQty = aucItem.quantity?.sold ?: 0,
                        price = aucItem.price.original?.toDoubleOrNull() ?: aucItem.price.selling?.toDoubleOrNull() ?: 0.0,
                        salePrice = aucItem.price.selling?.toDoubleOrNull() ?: 0.0,
                        isMetroExpressItem = aucItem.isMetroExpressItem(),
                    )
                } else {
                    null
                }
            }
            .sortedWith(FlashSaleProductComparator())
            .toList()
    }

    suspend fun getAvailableFlashSaleEvents(): List<FlashSale> = coroutineScope {
        if (flashSaleEvents.isNotEmpty()) {
            return@coroutineScope flashSaleEvents
        }

        // Starts one fetch per day key concurrently; a null config becomes a default
        // CmsFlashSalesConfig so its sales still flatten.
        val cmsJobs = getCmsDataKeys().map { key ->
            async {
                (ApiClient.getCmsFlashSalesConfig(key) ?: CmsFlashSalesConfig()).sales
            }
        }

        val salesWithProduct = cmsJobs.awaitAll()
            // combine all
            .flatten()
            // filter out ones without any products
            .filter { it.products.isNotEmpty() }
            // filter out expired ones
            .let { filterOutOfDateSales(it) }

        // Each sale is enriched in its own async; because coroutineScope is used, an exception in
        // one cancels the others and propagates.
        salesWithProduct.map { sale ->
            async {
                sale.copy(products = updateMultiProductDetail(sale.products))
            }
        }.awaitAll()
            .filter { it.products.isNotEmpty() }
            // order from ones which will be available soon to later
            .sortedWith(FlashSaleComparator())
    }

    private class FlashSaleComparator : Comparator<FlashSale?> {
        override fun compare(o1: FlashSale?, o2: FlashSale?): Int {
            var res = 0
            // If either side is null the comparator reports them equal, leaving their order to the
            // stable sort.
            if (o1 != null && o2 != null) {
                if (o1.startedEpochSeconds < o2.startedEpochSeconds) {
                    res = -1
                } else if (o1.startedEpochSeconds > o2.startedEpochSeconds) {
                    res = 1
                } else if (o1.startedEpochSeconds == o2.startedEpochSeconds) {
                    // both are started at same time
                    res = 0
                }
            }
            return res
        }
    }

    /**
     * Orders products by index ascending; nulls compare equal to anything, as in
     * FlashSaleComparator.
     */
    private class FlashSaleProductComparator : Comparator<FlashSaleProduct?> {
        override fun compare(o1: FlashSaleProduct?, o2: FlashSaleProduct?): Int {
            var res = 0
            if (o1 != null && o2 != null) {
                if (o1.index < o2.index) {
                    res = -1
                } else if (o1.index > o2.index) {
                    res = 1
                } else if (o1.index == o2.index) {
                    res = 0
                }
            }
            return res
        }
    }
}
