/*
 * Loads editor-picked bidding products and the bidding-module config at the same time, then merges
 * them into one UI module. The products are cut to a random sample of at most twelve and ordered
 * by this class's own comparator. A failed config request ends in an empty list rather than an
 * exception.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.internal.EditorPickedBiddingProductsUIModule
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.util.Collections
import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class EditorsPickedBiddingProductsTask(
    private val spaceId: String
) : Task<List<EditorPickedBiddingProductsUIModule>>, Comparator<MNCProduct> {

    companion object {
        private const val MAX_DISPLAYED_PRODUCT_COUNT = 12
    }

    private suspend fun loadEditorPickedBiddingProducts(): List<MNCProduct> {
        return runCatching {
            ApiClient.getEditorPickedBiddingProducts(offset = 0, spaceId = spaceId)
        }.map {
            // The exception thrown here is caught by getOrElse below. An empty or null response
            // therefore becomes an empty product list, just like a failed request.
            if (it.isNullOrEmpty()) {
                // The products should not be empty.
                val e = ApiRequestException()
                e.type = 5
                e.description = "The size of Editor Picked Bidding Products should not be zero"
                throw e
            } else {
                // Samples up to twelve products, then sorts them with compare: more bids first,
                // with ties broken by the earlier end time.
                pickNRandomElements(it, MAX_DISPLAYED_PRODUCT_COUNT).toMutableList().sortedWith(this)
            }
        }.getOrElse { emptyList() }
    }

    override suspend fun execute(): List<EditorPickedBiddingProductsUIModule> {
        return runCatching {
            // Both requests run concurrently. A failing config request fails this scope, and
            // getOrNull turns that failure into an empty list.
            coroutineScope {
                val editorPickedBiddingProductsDeferred = async {
                    loadEditorPickedBiddingProducts()
                }
                val editorsPickedBiddingProductConfigDeferred = async {
                    ApiClient.getCmsBiddingModuleConfig()
                }
                val editorPickedBiddingProducts = editorPickedBiddingProductsDeferred.await()
                val cmsEditorPickedBiddingConfig =
                    editorsPickedBiddingProductConfigDeferred.await()
                        .copy(editorPickedBiddingProducts)

                listOf(
                    EditorPickedBiddingProductsUIModule(
                        750,
                        cmsEditorPickedBiddingConfig
                    )
                )
            }
        }.getOrNull() ?: emptyList()
    }

    override fun compare(o1: MNCProduct, o2: MNCProduct): Int {
        if (o1.bidCount != o2.bidCount) {
            // The negated difference gives descending bid count. For example, 5 bids against 3
            // gives -2, so the 5-bid product comes first.
            return -(o1.bidCount - o2.bidCount)
        } else if (o1.endTime != o2.endTime) {
            return (o1.endTime - o2.endTime).toInt()
        }

        return 0
    }

    private fun <E> pickNRandomElements(list: List<E>, n: Int): List<E> {
        return pickNRandomElements(list, n, ThreadLocalRandom.current())
    }

    /**
     * Partial Fisher-Yates shuffle done in place on the given list. For 20 items and n = 12,
     * positions 19 down to 8 each swap with a random index in 0..i, and the last 12 are returned
     * as a new ArrayList. Lists no longer than n come back as they are.
     */
    private fun <E> pickNRandomElements(list: List<E>, n: Int, r: Random): List<E> {
        val length = list.size

        if (length <= n) {
            return list
        }

        // start from the end of the list, swapping the element
        // with a randomly picked element (counting down)
        for (i in length - 1 downTo length - n) {
            Collections.swap(list, i, r.nextInt(i + 1))
        }
        return ArrayList(list.subList(length - n, length))
    }
}
