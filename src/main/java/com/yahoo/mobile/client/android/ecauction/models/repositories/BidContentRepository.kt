/*
 * Thin suspend wrappers over ApiClient for one listing's bid history, a user's info and cancelling
 * a buyer's bid on a listing, passing the arguments through.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.UserInfo

class BidContentRepository {

    suspend fun findBidHistory(listingId: String, offset: Int, limit: Int, withDetail: Boolean = true): AucListingBidHistory {
        return ApiClient.findBidHistory(listingId, offset, limit, withDetail)
    }

    suspend fun getUserInfo(userId: String): UserInfo {
        // The !! turns a null response into a NullPointerException, so callers get a non-null
        // UserInfo or an exception.
        return ApiClient.getUserInfo(userId, true)!!
    }

    suspend fun cancelBidRecord(listingId: String, buyerId: String) {
        ApiClient.cancelListingBid(listingId, buyerId)
    }
}
