/*
 * Requests item recommendations for one product id from PrismService. The two public methods
 * differ only in the "model" query value. Each one builds a fixed query map and gets a call from
 * the service. It passes that call to execute with a callback. On success, the callback converts
 * the raw PrismResult to an MNCPrismResult and hands it to the optional listener. Each method
 * returns the UUID that execute produces. When the listener is null, results and failures are
 * simply dropped.
 */
package com.yahoo.mobile.client.android.monocle.network.apiclient

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResult
import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.converter.PrismResultConverter
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismService
import java.util.UUID

internal class MonoclePrismClient(private val prismApiService: PrismService) {

    fun getRecommendedItemsFromImageSearch(
        property: MNCProperty,
        productId: String,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID {
        // Every request asks for the first page only: offset 0 and limit 20, so at most 20 items
        // come back. The value "img" is the only argument that differs from
        // getRecommendedItemsFromViewAlsoView.
        val args = mapOf(
            "property" to property.prismPropertyValue,
            "model" to "img",
            "offset" to "0",
            "limit" to "20",
            "format" to "json",
            "fallback" to "0"
        )

        val call = prismApiService.getRecommendedItemsByItem(productId, args)
        // The converter runs only on success, and a fresh PrismResultConverter is created for each
        // response. Failures reach the listener with the status code and message untouched.
        val request = execute(call, object: IMNCApiCallback<PrismResult> {
            override fun onSuccess(response: PrismResult) {
                listener?.onSuccess(PrismResultConverter().toPrismResult(response))
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

        })
        // The caller gets the UUID from execute, not the result; the result arrives later through
        // the listener.
        return request
    }

    fun getRecommendedItemsFromViewAlsoView(
        property: MNCProperty,
        productId: String,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID {
        // Same query as the image search except that "model" is "vv".
        val args = mapOf(
            "property" to property.prismPropertyValue,
            "model" to "vv",
            "offset" to "0",
            "limit" to "20",
            "format" to "json",
            "fallback" to "0"
        )

        val call = prismApiService.getRecommendedItemsByItem(productId, args)
        val request = execute(call, object: IMNCApiCallback<PrismResult> {
            override fun onSuccess(response: PrismResult) {
                listener?.onSuccess(PrismResultConverter().toPrismResult(response))
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

        })
        return request
    }
}
