/*
 * Wraps the browse-history endpoints, sending the account's cookies with each call and running the
 * requests on the io scheduler. Fetching returns a list with unavailable entries stripped out,
 * while remove and clear reduce the server response, or any error, to a success flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository

import androidx.annotation.IntRange

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class RecentBrowsedRepository {
    fun getBrowsedHistory(): Observable<RecentBrowsedList> {
        // Default first page: offset 0 and QUERY_LIMIT items.
        return getBrowsedHistory(0, QUERY_LIMIT)
    }

    fun getBrowsedHistory(
        @IntRange(from = 0) offset: Int,
        limit: Int
    ): Observable<RecentBrowsedList> {
        return ECShoppingAPIClient.getInstance().prismService
            .getBrowseHistory(ShpAccountManager.getInstance().fullCookies, offset, limit)
            .onErrorReturnItem(RecentBrowsedList.EMPTY)
            .filter { browsedProductList: RecentBrowsedList -> browsedProductList.isAvailable() }
            .map { browsedProductList: RecentBrowsedList ->
                val itemsList = browsedProductList.items
                if (itemsList != null) {
                    // Unavailable items are removed from the list in place through its iterator.
                    val iterator = itemsList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (!item.isAvailable()) {
                            iterator.remove()
                        }
                    }
                }
                browsedProductList
            }
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    fun removeHistory(historyId: String?): Observable<Boolean> {
        return ECShoppingAPIClient.getInstance().prismService
            .removeBrowseHistory(ShpAccountManager.getInstance().fullCookies, historyId)
            .subscribeOn(Schedulers.io())
            .map { response: Response<*> -> response.isSuccessful }
            .onErrorReturnItem(false)
            .toObservable()
    }

    fun clearHistory(): Observable<Boolean> {
        return ECShoppingAPIClient.getInstance().prismService
            .clearBrowseHistory(ShpAccountManager.getInstance().fullCookies)
            .subscribeOn(Schedulers.io())
            .map { response: Response<*> -> response.isSuccessful }
            .onErrorReturnItem(false)
            .toObservable()
    }

    companion object {
        const val QUERY_LIMIT = 30
    }
}
