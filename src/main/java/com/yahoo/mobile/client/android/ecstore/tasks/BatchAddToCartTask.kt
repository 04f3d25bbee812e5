/*
 * Sends a list of cart items to client.batchInsertCartItems in one request. It then tells an
 * optional, weakly held listener whether the request worked, along with the number of items sent.
 * Each item becomes one JSON object in the array built by createBatchInsertJson.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecstore.models.StoCartItem
import java.lang.ref.WeakReference

class BatchAddToCartTask(
    private val distinctItems: List<StoCartItem>,
    listener: OnBatchAddToCartEventListener?
): ECAsyncTask<Void?, Void, Boolean>() {
    private var onBatchAddToCartEventListenerRef: WeakReference<OnBatchAddToCartEventListener>? = null

    init {
        listener?.let {
            onBatchAddToCartEventListenerRef = WeakReference(it)
        }
    }

    @Suppress("USELESS_ELVIS")
    override fun doInBackground(vararg params: Void?): Boolean {
        // A null reply counts as failure, and so does a missing result in onPostExecute.
        return client.batchInsertCartItems(createBatchInsertJson(distinctItems)) ?: false
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val result = result == true

        onBatchAddToCartEventListenerRef?.let {
            it.get()?.let { listener ->
                listener.onBatchAddToCartCompleted(result, distinctItems.size)
            }
        }
    }

    /**
     * Items keep the input order and are not de-duplicated here, and the spec id is written as a
     * string.
     */
    private fun createBatchInsertJson(uniqueItems: List<StoCartItem>): JsonArray {
        val itemsJson = JsonArray()
        uniqueItems.forEach {
            val productJson = JsonObject()
            productJson.addProperty("productId", it.productId)
            productJson.addProperty("specId", it.specId.toString())
            productJson.addProperty("quantity", it.quantity)
            itemsJson.add(productJson)
        }

        return itemsJson
    }

    interface OnBatchAddToCartEventListener {
        fun onBatchAddToCartCompleted(
                succeed: Boolean,
                itemCount: Int
        )
    }
}
