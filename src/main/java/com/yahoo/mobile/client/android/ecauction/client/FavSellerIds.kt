/*
 * Gathers followed seller IDs: the first page of following results is loaded to learn the total,
 * then the remaining pages are requested concurrently on the IO dispatcher, and the combined list
 * is passed to FavoriteSellersManager before being returned.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

private const val SELLER_MAX_RESULT_COUNT = 100

internal suspend fun fetchFavSellerIds(): List<String> {
    val sellerIds = arrayListOf<String>()
    withContext(Dispatchers.IO) {
        val followingVO = ApiClient.getFollowing(0, SELLER_MAX_RESULT_COUNT)
        val resultsTotal = followingVO.resultsTotal ?: 0
        sellerIds.addAll(followingVO.userIds)

        // The first page is already loaded; the remaining pages are fetched in parallel.
        val pageCount = ceil(resultsTotal.toDouble() / SELLER_MAX_RESULT_COUNT).toInt()
        // With resultsTotal 250, pageCount is ceil(2.5) = 3, so pages 1 and 2 are requested at
        // offsets 100 and 200; a total of 0 to 100 makes no extra requests.
        val deferredList = if (pageCount > 0) {
            (1 until pageCount).map { page ->
                val offset = page * SELLER_MAX_RESULT_COUNT
                async {
                    ApiClient.getFollowing(offset, SELLER_MAX_RESULT_COUNT)
                }
            }
        } else {
            emptyList()
        }
        deferredList.awaitAll().forEach {
            sellerIds.addAll(it.userIds)
        }
    }
    FavoriteSellersManager.appendData(sellerIds)
    return sellerIds
}
