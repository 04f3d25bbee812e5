package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CartList

class ShoppingCartRepository {
    /**
     * The nullable cart is passed through, so callers must handle a null result.
     */
    suspend fun getCartList(): CartList? {
        return ApiClient.getCartList()
    }
}
