/*
 * Fetches the current user's bid records for one bidding status from ApiClient, in a suspend form
 * and in an Rx Single built on it. The Rx path also stores the total count from the response, in a
 * volatile field for direct reads and in LiveData for observers. It then converts each listing
 * item into an ECBiddedListing.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucMyBidRecords
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECBidSeller
import com.yahoo.mobile.client.android.ecauction.models.ECBidder
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import org.threeten.bp.Instant

class BidListingsRepository(private val status: AucBiddingStatus) {

    suspend fun findMyBidRecords(
        startInstant: Instant?,
        offset: Int?,
        limit: Int?
    ): AucMyBidRecords {

        // Every status other than Bidding gets the reverse order, with the latest end time first.
        val sort = when (status) {
            AucBiddingStatus.Bidding -> "+offTime" // Ending soon
            else -> "-offTime"
        }
        // A null startInstant is sent as null; otherwise it is sent as its ISO-8601 text from
        // Instant.toString.
        return ApiClient.findMyBidRecords(status, startInstant?.toString(), offset = offset, limit = limit, sortBy = sort)
    }

    private val _totalCountState = MutableLiveData<Int>()

    /** Total count reported by the latest getBidListings response. */
    val totalCountState: LiveData<Int> get() = _totalCountState

    /** Total count reported by the latest getBidListings response; 0 before the first one. */
    @Volatile
    var totalBidListingsCount: Int = 0
        private set

    /**
     * Rx form used by the Room-backed list: fetches [count] records from [start] and maps them to
     * [ECBiddedListing], updating [totalBidListingsCount] and [totalCountState].
     */
    fun getBidListings(start: Int, count: Int): Single<List<ECBiddedListing>> =
        rxSingle {
            // start and count become the API offset and limit, and no start instant is sent.
            val records = findMyBidRecords(null, start, count)
            totalBidListingsCount = records.resultsTotal
            // postValue lets this run off the main thread, where rxSingle executes by default;
            // observers get the value later.
            _totalCountState.postValue(records.resultsTotal)
            // A null items list gives an empty result, while the total is still recorded.
            records.items.orEmpty().map { it.toBiddedListing() }
        }

    private fun AucListingItem.toBiddedListing(): ECBiddedListing {
        val bidInfo = bid
        val highest = bidInfo?.highestBidders?.firstOrNull()
        // An unparsable end time or non-numeric price becomes null instead of failing the whole
        // list. Only the first highest bidder is kept, and a null nickname becomes an empty
        // string.
        return ECBiddedListing(
            id = id,
            title = title,
            endTime = bidInfo?.endDateTime?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() },
            totalBids = bidInfo?.bidTimes,
            currentPrice = bidInfo?.price?.current?.toDoubleOrNull(),
            myLastBidPrice = bidInfo?.bidder?.lastBidPrice?.toDoubleOrNull(),
            seller = ECBidSeller(ecid = seller.ecid, screenName = seller.storeName),
            highestBidder = highest?.let { ECBidder(ecid = it.ecid, nickname = it.nickname.orEmpty()) },
            quantity = bidInfo?.quantity
        )
    }
}
