/*
 * Fetches discovery-stream data from the prism service: mega-stream items and "you may like"
 * products, each returned as an Observable. Every request sends the account's full cookies along
 * with the bucket, offset and count from DealsApiParams. The you-may-like call sends either
 * category or module parameters, and replaces a failure with a NOT_FOUND result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECYouMightLikeProducts
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import io.reactivex.Observable

/**
 * errorEventName is the event name used when the module-based you-may-like request fails and is
 * logged.
 */
class YouMayLikeRemoteRepository(private val errorEventName: String) {

    /**
     * There is no error handling here, so a failed request reaches the subscriber as an error.
     */
    fun getMegaStreamItems(params: DealsApiParams): Observable<MegaStream> {
        return ECShoppingAPIClient.getInstance().prismService.getMegaStream(
            ShpAccountManager.getInstance().getFullCookies(), "shopping",
            params.bucketId, "default", params.offset, params.count, 1, null, params.moduleId, null, null, null, null, null
        ).toObservable()
    }

    fun getYouMayLikeItems(params: DealsApiParams): Observable<ECYouMightLikeProducts> {
        // The category query is used only when there are category ids and a positive level. For
        // example, ids with level 0 take the module-based branch instead.
        return if (params.categoryIds.isNotEmpty() && params.categoryLevel > 0) {
            ECShoppingAPIClient.getInstance().prismService.getYouMayLike(
                ShpAccountManager.getInstance().getFullCookies(),
                params.bucketId, params.offset, params.count,
                null,
                params.categoryLevel,
                params.categoryIds
            ).onErrorReturnItem(ECYouMightLikeProducts.NOT_FOUND).toObservable()
        } else {
            // In this branch, doOnError logs the failure before onErrorReturnItem replaces it with
            // NOT_FOUND. The category branch swaps in NOT_FOUND without logging.
            ECShoppingAPIClient.getInstance().prismService.getYouMayLike(
                ShpAccountManager.getInstance().getFullCookies(),
                params.bucketId, params.offset, params.count,
                params.moduleId,
                null,
                null
            ).doOnError { throwable ->
                SplunkTracker.logRxError(errorEventName, throwable)
            }.onErrorReturnItem(ECYouMightLikeProducts.NOT_FOUND).toObservable()
        }
    }
}
