package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CartList
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class ShoppingCartRepository {
    /**
     * The nullable cart is passed through, so callers must handle a null result.
     */
    suspend fun getCartList(): CartList? {
        return ApiClient.getCartList()
    }

    /** Puts a won listing into the cart; the request runs when the Single is subscribed. */
    fun forceAddToCart(listingId: String, roomListingId: String?, roomId: String?): Single<ECPostResponseBase> =
        rxSingle { ApiClient.forceAddToCart(listingId, roomListingId, roomId) }
}
