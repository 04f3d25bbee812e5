/*
 * Handles one merchant backfill search inside a group of parallel tasks. A result is stored only
 * when it has sellers, and both outcomes report to MonocleApiClient.checkAllTaskFinished with the
 * shared map, counter and final listener.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import java.util.concurrent.atomic.AtomicInteger

class MerchantBackfillResponseListener(private val results: MutableMap<String, Any>,
                                       private val fetchedTaskCount: AtomicInteger,
                                       private val expectedTaskCount: Int,
                                       private val listener: ResponseListener<MutableMap<String, Any>>) : ResponseListener<MNCSearchResult> {
    override fun onSuccess(result: MNCSearchResult) {
        // An empty or null seller list leaves the map without a "merchant_backfill" key.
        if (!result.sellers.isNullOrEmpty()) {
            results["merchant_backfill"] = result
        }
        MonocleApiClient.checkAllTaskFinished(fetchedTaskCount, expectedTaskCount, listener, results)
    }

    /**
     * A failure is handed to the same completion check, so the group is not left waiting on this
     * task.
     */
    override fun onFailure(statusCode: Int, msg: String?) {
        MonocleApiClient.checkAllTaskFinished(fetchedTaskCount, expectedTaskCount, listener, results)
    }
}
