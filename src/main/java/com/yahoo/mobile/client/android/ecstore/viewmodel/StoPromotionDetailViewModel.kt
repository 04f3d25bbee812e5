/*
 * Adds several cart items in one batch request and reports the outcome as a single-value flow.
 * createBatchInsertJson turns each item into a JSON object. batchAddToCart sends the resulting
 * array and pairs the success flag with the item count.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.ViewModel

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.models.StoCartItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StoPromotionDetailViewModel : ViewModel() {

    class BatchAddToCartResult(val isSucceed: Boolean, val itemCount: Int)

    /**
     * The flow is cold, so the request is sent again on every collection. A null response and a
     * thrown error both count as failure. itemCount is always the input list size, whatever the
     * outcome.
     */
    fun batchAddToCart(distinctItems: List<StoCartItem>): Flow<BatchAddToCartResult> = flow {
        val succeed = try {
            ECStoreClient.batchInsertCartItems(createBatchInsertJson(distinctItems)) ?: false
        } catch (t: Throwable) {
            false
        }
        emit(BatchAddToCartResult(succeed, distinctItems.size))
    }

    private fun createBatchInsertJson(list: List<StoCartItem>) = JsonArray().apply {
        list.forEach {
            add(JsonObject().apply {
                addProperty("productId", it.productId)
                // specId is sent in its string form, while productId and quantity keep their own
                // types.
                addProperty("specId", it.specId.toString())
                addProperty("quantity", it.quantity)
            })
        }
    }
}
