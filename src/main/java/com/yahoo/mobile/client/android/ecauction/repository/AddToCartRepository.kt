/*
 * Adds auction listings to the shopping cart through the API client. Bid listings are sent by id,
 * and direct-buy listings also carry a product id, model id and quantity. Both public methods go
 * through the private addToCart helper, which renews the account wssid first and then reads the
 * listing's live-stream tracking from the live storage. That tracking supplies the stream room
 * fields of the request; when no tracking is stored they are sent as null.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.LiveListingTracking

class AddToCartRepository(
    private val apiClient: ApiClient = ApiClient,
    private val liveStore: ECLiveStorage = ECLiveStorage.instance,
) {

    /**
     * Being inline lets the lambda call suspend API functions directly, since its body runs inside
     * this suspend function.
     */
    private suspend inline fun addToCart(listingId: String, block: (LiveListingTracking?) -> Unit) {
        // Runs before the cart request, so the request goes out after the account wssid renewal.
        apiClient.renewAccountWssid()
        val liveSalesPerformanceTracking = liveStore.getLiveSalesPerformanceTracking(listingId)
        block(liveSalesPerformanceTracking)
    }

    suspend fun addBidListingToCart(listingItem: AucListingItem) {
        addToCart(listingItem.id) { liveSalesPerformanceTracking ->
            apiClient.addBidListingToCart(
                listingId = listingItem.id,
                streamingListingUuid = liveSalesPerformanceTracking?.roomListingId,
                streamingRoomId = liveSalesPerformanceTracking?.roomId,
            )
        }
    }

    suspend fun addDirectBuyListingToCart(listingItem: AucListingItem, modelId: String, quantity: Int) {
        val listingId = listingItem.id
        // Throws IllegalArgumentException before any network call when the listing has no product
        // or no product id.
        val productId = requireNotNull(listingItem.product?.id) { "product id is null" }
        addToCart(listingId) { liveSalesPerformanceTracking ->
            apiClient.addDirectBuyListingToCart(
                listingId = listingId,
                productId = productId,
                modelId = modelId,
                quantity = quantity,
                streamingListingUuid = liveSalesPerformanceTracking?.roomListingId,
                streamingRoomId = liveSalesPerformanceTracking?.roomId,
            )
        }
    }
}
