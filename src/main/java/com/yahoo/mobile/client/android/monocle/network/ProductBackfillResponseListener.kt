/*
 * Handles one product backfill search for a single MNCAppProperty within a group of concurrent
 * tasks. A result that has products is stored in the shared map under the property's name. Every
 * outcome then goes through MonocleApiClient.checkAllTaskFinished with the shared counter and
 * expected count.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener

import java.util.concurrent.atomic.AtomicInteger

class ProductBackfillResponseListener(private val results: MutableMap<String, Any>,
                                      private val property: MNCAppProperty,
                                      private val fetchedTaskCount: AtomicInteger,
                                      private val expectedTaskCount: Int,
                                      private val listener: ResponseListener<MutableMap<String, Any>>) : ResponseListener<MNCSearchResult> {
    override fun onSuccess(result: MNCSearchResult) {
        // If results arrive for two listeners with the same property, the later one overwrites the
        // earlier entry.
        if (!result.products.isNullOrEmpty()) {
            results[property.name] = result
        }
        MonocleApiClient.checkAllTaskFinished(fetchedTaskCount, expectedTaskCount, listener, results)
    }

    override fun onFailure(statusCode: Int, msg: String?) {
        MonocleApiClient.checkAllTaskFinished(fetchedTaskCount, expectedTaskCount, listener, results)
    }

}
