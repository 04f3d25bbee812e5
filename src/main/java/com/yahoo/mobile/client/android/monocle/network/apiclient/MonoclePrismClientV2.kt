/*
 * Requests item recommendations from PrismServiceV2 through a single public entry point. That
 * entry point maps MNCPrismModelType to the "model" query value and adds combo-pack and taxonomy
 * parameters to the query used by MonoclePrismClient. It then delegates to a private overload,
 * which runs the call through execute. On success the overload converts PrismResultV2 to
 * MNCPrismResult for the optional listener and returns the request UUID.
 */
package com.yahoo.mobile.client.android.monocle.network.apiclient

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.prism.MNCPrismModelType
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.converter.PrismResultConverter
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.PrismServiceV2
import java.util.UUID

internal class MonoclePrismClientV2(private val prismApiService: PrismServiceV2) {


    fun getRecommendedItems(
        modelType: MNCPrismModelType,
        property: MNCProperty,
        productId: String,
        filterByTaxonomy: Boolean,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID {
        // The when is an expression, so it must cover every MNCPrismModelType value, and adding a
        // new type will not compile until it is mapped here. Because map values are strings,
        // "sameTaxonomy" becomes "1" when filterByTaxonomy is true and "0" otherwise.
        val args = mapOf(
            "property" to property.prismPropertyValue,
            "model" to when (modelType) {
                MNCPrismModelType.Image -> "img"
                MNCPrismModelType.ViewAlsoView -> "vv"
            },
            "offset" to "0",
            "limit" to "20",
            "format" to "json",
            "fallback" to "0",
            "shpIncludeComboPack" to "1",
            "sameTaxonomy" to "" + (if (filterByTaxonomy) 1 else 0)
        )
        return getRecommendedItems(
            productId,
            args,
            listener
        )
    }

    /**
     * Kept separate from argument building so that any fully built query map can be sent for a
     * product id.
     */
    private fun getRecommendedItems(
        productId: String,
        args: Map<String, String>,
        listener: ResponseListener<MNCPrismResult>?
    ): UUID {
        val call = prismApiService.getRecommendedItems(productId, args)
        val request = execute(call, object: IMNCApiCallback<PrismResultV2> {
            override fun onSuccess(response: PrismResultV2) {
                // This uses the PrismResultV2 overload of toPrismResult, so both client versions
                // give listeners the same MNCPrismResult type.
                listener?.onSuccess(PrismResultConverter().toPrismResult(response))
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {
                listener?.onFailure(statusCode, errorMsg)
            }

        })
        return request
    }

}
