/*
 * Builds pages of the user's followed listings. It reads the watchlist IDs, loads details for
 * those IDs from two sources at once (the auction item API and a product search by IDs), and
 * merges them into one MNCProduct per listing. getFollowedListings pages the watchlist, and
 * fetchFollowedListings removes duplicate IDs and tags each product with its colored bookmark.
 * getMergedProductDetails runs the concurrent fetch and merge. Results follow watchlist order. The
 * only mutable state is the total count written by each getFollowedListings call.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import androidx.collection.SparseArrayCompat
import androidx.collection.keyIterator
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.models.AucWatchlistInfo
import com.yahoo.mobile.client.android.ecauction.util.extension.getMergeCustomFields
import com.yahoo.mobile.client.android.ecauction.util.extension.getMergeOptions
import com.yahoo.mobile.client.android.ecauction.util.extension.setOrUpdateCustomColoredBookmark
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCProduct
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import io.reactivex.Single
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.supervisorScope

class FollowedListingsRepository {
    /**
     * Tags a product with the source it came from, so both result sets keep the same product type
     * while staying distinguishable.
     */
    private sealed class LabeledProduct(val mncProduct: MNCProduct) {
        class Auction(mncProduct: MNCProduct) : LabeledProduct(mncProduct)
        class Uther(mncProduct: MNCProduct) : LabeledProduct(mncProduct)
    }

    /**
     * Get merged [MNCProduct] from products of functions [getMultiProductDetailsFromAuction] and
     * [getMultiProductDetailsFromUther]
     *
     * @param listingIds Listing IDs
     */
    private suspend fun getMergedProductDetails(listingIds: List<String>): List<MNCProduct> =
        coroutineScope {
            // Both requests start before either is awaited, so they run concurrently. Inside
            // coroutineScope, an exception from the auction call cancels the other request and
            // propagates. A failing Uther call only yields an empty list.
            val auctionProductsDef = async { getMultiProductDetailsFromAuction(listingIds) }
            val utherProductsDef = async { getMultiProductDetailsFromUther(listingIds) }
            val auctionMap = auctionProductsDef.await()
            val utherMap = utherProductsDef.await()
            // Keys are positions in listingIds rather than IDs, so iterating keys in ascending
            // order later restores the input order.
            val listingIdToProductMap = SparseArrayCompat<MNCProduct>(listingIds.size)
            utherMap.forEach {
                listingIdToProductMap.put(listingIds.indexOf(it.mncProduct.id), it.mncProduct)
            }
            // A listing found in both sources is merged. A listing found only in the auction
            // result is stored as is. A listing found only in the Uther result stays as stored
            // above.
            auctionMap.forEach { (productId, auctionProduct) ->
                val index = listingIds.indexOf(productId)
                listingIdToProductMap[index]?.let { utherProduct ->
                    val auctionMNCProduct = auctionProduct.mncProduct
                    // A non-positive current price falls back to the list price. For example,
                    // currentPrice 0 with listPrice 500 gives 500.
                    val currentPrice = if (utherProduct.currentPrice > 0) utherProduct.currentPrice else utherProduct.listPrice
                    val customFields = utherProduct.getMergeCustomFields(auctionMNCProduct)
                    val extra = auctionMNCProduct.extra
                    val options = utherProduct.getMergeOptions(auctionMNCProduct)
                    val likeCount = auctionMNCProduct.likeCount
                    val buyCount = auctionMNCProduct.buyCount
                    val bidCount = auctionMNCProduct.bidCount
                    val startTime = auctionMNCProduct.startTime
                    val endTime = auctionMNCProduct.endTime
                    val isAdultProduct = auctionMNCProduct.isAdultProduct
                    // The Uther product is the base. The auction side supplies counts, times,
                    // extra data, the rating count and the adult flag, and custom fields and
                    // options are combined by the merge helpers.
                    val mergedProduct = utherProduct.copy(
                        currentPrice = currentPrice,
                        extra = extra,
                        options = options,
                        midasRatingCount = auctionMNCProduct.midasRatingCount,
                        likeCount = likeCount,
                        buyCount = buyCount,
                        bidCount = bidCount,
                        startTime = startTime,
                        endTime = endTime,
                        customFields = customFields,
                        isAdultProduct = isAdultProduct
                    )
                    listingIdToProductMap.put(index, mergedProduct)
                } ?: listingIdToProductMap.put(index, auctionProduct.mncProduct)
            }
            // SparseArrayCompat iterates keys in ascending order. For example, with listingIds [a,
            // b, c], Uther returning c and a, and the auction returning all three, the result is
            // merged a, auction-only b, merged c.
            return@coroutineScope listingIdToProductMap.keyIterator()
                .asSequence()
                .mapNotNull {
                    val index = listingIdToProductMap.indexOfKey(it)
                    if (index in 0 until listingIdToProductMap.size()) {
                        listingIdToProductMap.valueAt(index)
                    } else {
                        null
                    }
                }
                .toList()
        }

    /**
     * Get [LabeledProduct.Auction] from input of [productIds]
     *
     * @param productIds ProductIds to be queried
     * @return [Map] of [productIds] to [LabeledProduct.Auction]
     */
    private suspend fun getMultiProductDetailsFromAuction(productIds: List<String>): Map<String, LabeledProduct.Auction> {
        // Each returned entry is keyed by its ID. If an ID appears twice, associate keeps the last
        // entry.
        val aucListingItems = ApiClient.getItems(productIds)
        return aucListingItems.associate { listingEntry ->
            listingEntry.id to LabeledProduct.Auction(
                listingEntry.result?.toMNCProduct() ?: MNCProduct.buildProduct {
                    id = listingEntry.id
                }
            )
        }
    }

    /**
     * Get [LabeledProduct.Uther] from input of [productIds]
     *
     * @param productIds ProductIds to be queried
     * @return [List] of [LabeledProduct.Uther], empty when the query fails
     */
    private suspend fun getMultiProductDetailsFromUther(productIds: List<String>): List<LabeledProduct.Uther> =
        runCatching {
            // Without a current screen space ID, a fixed default is sent.
            val spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId ?: 964310632
            ApiClient.getSearchProductsByIds(productIds, spaceId.toString()).map {
                LabeledProduct.Uther(it)
            }
        }.getOrNull() ?: emptyList()

    /** Size of the whole watchlist at the last [getFollowedListings] call; 0 before the first. */
    private var totalFollowedListingsCount = 0

    /**
     * Returns the watchlist size recorded by the most recent getFollowedListings call, so it is
     * only meaningful after a page has loaded.
     */
    fun getTotalFollowedListingsCount(): Int = totalFollowedListingsCount

    /**
     * One page of the followed listings of every colored bookmark: at most [limit] of them, from
     * position [offset] of the watchlist.
     */
    fun getFollowedListings(offset: Int, limit: Int): Single<List<MNCProduct>> = rxSingle {
        // Every page request fetches the whole watchlist again, and the total count is refreshed
        // from it before paging.
        val watchlist = collectWatchlist(AucColoredBookmark.None)
        totalFollowedListingsCount = watchlist.size
        // An offset at or past the end leaves an empty ID list, which yields an empty page.
        fetchFollowedListings(watchlist.drop(offset).take(limit)).map { it.mncProduct }
    }

    /**
     * Collect colored watchlist from API
     *
     * @param coloredBookmark Used to determine which list (labeled watchlist) user wants.
     *                        None ([AucColoredBookmark.None]) means any
     * @return Readable [AucWatchlistInfo.Id]
     */
    suspend fun collectWatchlist(
        coloredBookmark: AucColoredBookmark
    ): List<AucWatchlistInfo.Id> =
        ApiClient.collectWatchlist().filter { watchListingInfo ->
            coloredBookmark == AucColoredBookmark.None || coloredBookmark == watchListingInfo.coloredBookmark
        }

    /**
     * Fetch followed listings from two sources: Uther and y!auction
     *
     * @param watchListingIds Input readable watchlist
     * @return Product
     */
    suspend fun fetchFollowedListings(watchListingIds: List<AucWatchlistInfo.Id>): List<AucFollowedListingsPagingListAdapter.FollowedListings.Product> =
        supervisorScope {
            // Removes duplicate IDs: a repeated ID keeps its first position, but the later entry's
            // bookmark info replaces the earlier one.
            val listingIdToWatchListingMap = LinkedHashMap<String, AucWatchlistInfo.Id>().apply {
                watchListingIds.forEach {
                    this[it.id] = it
                }
            }
            val mergedProductDetails = getMergedProductDetails(listingIdToWatchListingMap.keys.toList())
            return@supervisorScope mergedProductDetails.map { mergedProduct ->
                listingIdToWatchListingMap[mergedProduct.id].let {
                    // A product whose ID has no matching watchlist entry is tagged with
                    // AucColoredBookmark.None.
                    val coloredBookmark = it?.coloredBookmark ?: AucColoredBookmark.None
                    AucFollowedListingsPagingListAdapter.FollowedListings.Product(
                        mergedProduct.setOrUpdateCustomColoredBookmark(coloredBookmark),
                        coloredBookmark
                    )
                }
            }
        }
}
