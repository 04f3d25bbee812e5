/*
 * Fetches one page of followed sellers, then loads the booths for those sellers' user ids. It
 * keeps the server's total follow count in a mutable field that callers read after each fetch.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.Booth

class FollowedSellersRepository {

    var countOfFavoriteSellers = 0

    suspend fun getFavoriteBooths(
        offset: Int,
        limit: Int = 20
    ): List<Booth> {
        val following = ApiClient.getFollowing(
                offset = offset,
                limit = limit
        )

        // Get ResultsTotal for number of FollowedSellers
        val resultsTotal = following.resultsTotal ?: 0
        // A missing or non-positive total returns an empty list before the booth call runs.
        // countOfFavoriteSellers then keeps whatever value an earlier page set.
        if (resultsTotal <= 0) {
            return emptyList()
        }
        // The total is the server's full count, not this page's size. With offset 40, limit 20 and
        // 57 followed sellers, this stores 57.
        countOfFavoriteSellers = resultsTotal

        // Get List of favorite booth from Api
        val userIds = following.userIds
        return ApiClient.getBooths(userIds)
    }
}
