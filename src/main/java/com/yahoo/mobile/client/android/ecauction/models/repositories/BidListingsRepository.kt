package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucMyBidRecords
import org.threeten.bp.Instant

class BidListingsRepository(private val status: AucBiddingStatus) {

    suspend fun findMyBidRecords(
        startInstant: Instant?,
        offset: Int?,
        limit: Int?
    ): AucMyBidRecords {

        // Active bids list the earliest end time first, so those ending soonest lead. Every other
        // status lists the latest first.
        val sort = when (status) {
            AucBiddingStatus.Bidding -> "+offTime" // Ending soon
            else -> "-offTime"
        }
        // A null startInstant is passed on as null, not as a string.
        return ApiClient.findMyBidRecords(status, startInstant?.toString(), offset = offset, limit = limit, sortBy = sort)
    }
}
